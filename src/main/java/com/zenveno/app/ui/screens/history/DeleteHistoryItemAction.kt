/*
 * Forwards the given id unchanged to the view model's deleteHistoryItem.
 */
package com.zenveno.app.ui.screens.history

internal class DeleteHistoryItemAction(private val viewModel: HistoryViewModel) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.deleteHistoryItem(id)
    }
}
