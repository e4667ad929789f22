/*
 * Focus callback for the resolution control. It copies the focus state into a shared flag and
 * counts each focus gain on the shared interaction tick.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ResolutionFocusHandler(
    private val isResFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        isResFocused.value = focusState.isFocused
        // Losing focus clears the flag but leaves the tick unchanged.
        if (focusState.isFocused) {
            lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1
        }
    }

}
