/*
 * Passes each typed query string unchanged to the view model's onSearchQueryChanged.
 */
package com.zenveno.app.ui.screens.home

internal class SearchQueryInputHandler(
    private val viewModel: HomeViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onSearchQueryChanged(it)
    }
}
