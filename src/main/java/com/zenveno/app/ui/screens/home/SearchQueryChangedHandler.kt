/*
 * Passes each new query string unchanged to the view model's onSearchQueryChanged.
 */
package com.zenveno.app.ui.screens.home

internal class SearchQueryChangedHandler(
    private val viewModel: HomeViewModel,
) : (String) -> Unit {
    override fun invoke(q: String) {
        viewModel.onSearchQueryChanged(q)
    }
}
