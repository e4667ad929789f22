/*
 * On each focus change, writes whether this node or any child holds focus into the shared mutable
 * state.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ContinueWatchingRowFocusLambda(
    private val isRowFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        isRowFocused.value = state.hasFocus
    }
}
