/*
 * Copies the next-episode button's focus into shared state. The interaction counter goes up only
 * when focus is gained, not when it is lost.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class NextButtonFocusHandler(
    private val isNextFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(it: androidx.compose.ui.focus.FocusState) {
        isNextFocused.value = it.isFocused
        if (it.isFocused) lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
    }
}
