/*
 * Copies each focus change of the clear button into a shared boolean state.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ClearButtonFocusHandler(
    private val isClearFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isClearFocused.value = focusState.isFocused
    }
}
