/*
 * Copies hasFocus into the shared flag, which stays true while focus is on the row or any card in
 * it.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class CompleteRowFocusListener(
    private val isCompleteRowFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
                                                                isCompleteRowFocused.value = focusState.hasFocus
                                                            }
}
