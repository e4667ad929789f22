/*
 * Focus callback that copies the speed control's focus into isSpeedFocused and raises the shared
 * interaction tick only when focus is gained.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SpeedFocusListener(
    private val isSpeedFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        PlayerStateAccess.setSpeedFocused(isSpeedFocused, focusState.isFocused)
        // Losing focus clears the flag but leaves the tick unchanged, so only focus arrivals count
        // as interactions.
        if (focusState.isFocused) {
            val tick = PlayerStateAccess.getLastUserInteractionTick(lastUserInteractionTick)
            PlayerStateAccess.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
        }
    }
}
