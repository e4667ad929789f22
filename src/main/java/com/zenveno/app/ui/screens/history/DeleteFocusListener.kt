/*
 * Focus callback that copies each focus change's isFocused into the given MutableState, so
 * anything reading that state recomposes.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class DeleteFocusListener(private val isDeleteFocused: MutableState<Boolean>) :
    (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isDeleteFocused.value = focusState.isFocused
    }
}
