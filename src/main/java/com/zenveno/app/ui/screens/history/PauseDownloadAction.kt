/*
 * Forwards the given id unchanged to the view model's pauseDownload.
 */
package com.zenveno.app.ui.screens.history

internal class PauseDownloadAction(private val viewModel: HistoryViewModel) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.pauseDownload(id)
    }
}
