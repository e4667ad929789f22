/*
 * Copies each focus change into a shared boolean state, so anything that reads it sees whether the
 * component is focused.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SearchFocusChangedHandler(
    private val isSearchFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isSearchFocused.value = focusState.isFocused
    }
}
