/*
 * Switches the fullscreen flag to its opposite value and records each press as user activity by
 * incrementing the shared counter.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class FullscreenToggleAction(
    private val lastUserInteractionTick: MutableLongState,
    private val isFullscreen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
        isFullscreen.value = !isFullscreen.value
    }
}
