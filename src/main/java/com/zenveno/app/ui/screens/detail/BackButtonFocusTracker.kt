/*
 * Focus-changed callback that copies whether the back button is focused into the shared
 * isBackFocused state.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class BackButtonFocusTracker(
    private val isBackFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        isBackFocused.value = state.isFocused
    }
}
