/*
 * Leaves edit mode and then sends an empty query to the view model; it neither hides the keyboard
 * nor clears focus.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class SearchClearAction(
    private val viewModel: HomeViewModel,
    private val isSearchEditing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isSearchEditing.value = false
        viewModel.onSearchQueryChanged("")
    }
}
