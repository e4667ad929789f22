/*
 * Copies the play button's focus into shared state and increments the interaction counter whenever
 * that state ends up true.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class PlayButtonFocusHandler(
    private val isPlayFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(it: androidx.compose.ui.focus.FocusState) {
        // Counts focus on the button or on any of its children, whereas the other focus handlers
        // check isFocused alone.
        isPlayFocused.value = it.isFocused || it.hasFocus
        if (isPlayFocused.value) lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
    }
}
