/*
 * Copies each focus change into the shared search-focused state, doing the same as
 * SearchFocusChangedHandler.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SearchFocusStateHandler(
    private val isSearchFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        isSearchFocused.value = state.isFocused
    }
}
