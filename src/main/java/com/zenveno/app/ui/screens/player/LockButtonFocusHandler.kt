/*
 * Copies the lock button's focus into shared state. Only gaining focus increments the interaction
 * counter. Losing focus just clears the flag and leaves the counter unchanged.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class LockButtonFocusHandler(
    private val isLockBtnFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(it: androidx.compose.ui.focus.FocusState) {
        isLockBtnFocused.value = it.isFocused
        if (it.isFocused) lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
    }
}
