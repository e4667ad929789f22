/*
 * Mirrors the exit control's focus into a shared MutableState that composables can read.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableState

internal class ExitFocusListener(
    private val isExitFocused: MutableState<Boolean>
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(state: androidx.compose.ui.focus.FocusState) {
        // Loss of focus writes false back.
        isExitFocused.value = state.isFocused
    }
}
