/*
 * Focus callback that copies whether the element is focused into shared state, so readers of that
 * state recompose.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class ItemFocusListener(
    private val isItemFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isItemFocused.value = focusState.isFocused
    }
}
