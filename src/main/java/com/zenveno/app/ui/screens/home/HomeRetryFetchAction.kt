/*
 * A no-argument callback that calls fetchHome on the view model with true.
 */
package com.zenveno.app.ui.screens.home

internal class HomeRetryFetchAction(
    private val viewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.fetchHome(true)
    }
}
