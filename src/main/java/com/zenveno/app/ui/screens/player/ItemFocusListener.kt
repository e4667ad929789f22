/*
 * Focus callback for an item that writes its focus into isItemFocused through PlayerScreen5Item
 * and increments the tick through PlayerScreen5 only when focus is gained.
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
        PlayerScreen5Item.setItemFocused(isItemFocused, focusState.isFocused)
        // Losing focus clears the flag without touching the tick.
        if (focusState.isFocused) {
            val tick = PlayerScreen5.getLastUserInteractionTick(lastUserInteractionTick)
            PlayerScreen5.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
        }
    }
}
