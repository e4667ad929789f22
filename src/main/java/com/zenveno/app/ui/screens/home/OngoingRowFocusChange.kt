/*
 * Copies whether the ongoing row or any of its children holds focus into shared state.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class OngoingRowFocusChange(
        private val isOngoingRowFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isOngoingRowFocused.value = it.hasFocus
    }
}
