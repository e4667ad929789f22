/*
 * Focus callback for an item that writes its focus into isItemFocused through PlayerItemStateAccess
 * and increments the tick through PlayerStateAccess only when focus is gained.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ItemFocusListener(
    private val isItemFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        PlayerItemStateAccess.setItemFocused(isItemFocused, focusState.isFocused)
        // Losing focus clears the flag without touching the tick.
        if (focusState.isFocused) {
            val tick = PlayerStateAccess.getLastUserInteractionTick(lastUserInteractionTick)
            PlayerStateAccess.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
        }
    }
}
