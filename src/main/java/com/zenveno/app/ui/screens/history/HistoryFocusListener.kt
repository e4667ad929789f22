/*
 * Copies each focus change into the shared MutableState, so readers of it recompose with the
 * current focused flag.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class HistoryFocusListener(
    private val isFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        isFocused.value = state.isFocused
    }
}
