/*
 * A no-argument callback that refetches home data with forceRefresh set to true.
 */
package com.zenveno.app.ui.screens.home

private class RetryFetchHome(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.fetchHome(forceRefresh = true)
    }
}
