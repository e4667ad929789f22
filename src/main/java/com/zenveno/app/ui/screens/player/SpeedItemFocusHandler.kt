/*
 * Per-row focus callback for the speed picker. It copies focus into the row's flag, which drives
 * the row's highlight, and bumps the shared tick only when focus arrives, not when it leaves.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SpeedItemFocusHandler(
    private val isItemFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        isItemFocused.value = focusState.isFocused
        if (focusState.isFocused) {
            lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1
        }
    }
}
