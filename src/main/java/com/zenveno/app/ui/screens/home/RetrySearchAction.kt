/*
 * Click handler that asks the home view model to rerun the search.
 */
package com.zenveno.app.ui.screens.home

internal class RetrySearchAction(
    private val viewModel: HomeViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retrySearch()
    }
}
