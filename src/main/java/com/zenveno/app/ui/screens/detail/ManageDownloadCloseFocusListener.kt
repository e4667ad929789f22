/*
 * Copies each focus change of the close control into the given boolean state, replacing its
 * previous value.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ManageDownloadCloseFocusListener(private val isCloseFocusedState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isCloseFocusedState.value = focusState.isFocused
    }
}
