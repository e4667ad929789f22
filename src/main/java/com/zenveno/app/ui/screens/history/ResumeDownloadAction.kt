/*
 * Forwards the given id unchanged to the view model's resumeDownload.
 */
package com.zenveno.app.ui.screens.history

internal class ResumeDownloadAction(private val viewModel: HistoryViewModel) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.resumeDownload(id)
    }
}
