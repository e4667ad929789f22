/*
 * Flips control visibility on each single tap, wherever it lands, and bumps the interaction
 * counter only when the controls become visible, not when hiding them.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class TapToggleControlsHandler(
    private val showControls: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        showControls.value = !showControls.value
        if (showControls.value) {
            lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1
        }
    }
}
