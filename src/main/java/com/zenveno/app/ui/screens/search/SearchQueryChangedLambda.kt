/*
 * Implements (String) -> Unit as a class, so an instance can stand wherever a query-change
 * callback is expected.
 */
package com.zenveno.app.ui.screens.search

/** Forwards search query text changes to the view model. */
private class SearchQueryChangedLambda(
    private val viewModel: SearchViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onSearchQueryChanged(query)
    }
}
