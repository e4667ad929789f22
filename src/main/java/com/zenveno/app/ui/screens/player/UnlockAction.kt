/*
 * Unlocks the player by clearing the lock flag. It records the press as user activity by
 * incrementing the shared counter, then makes the controls visible again.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class UnlockAction(
    private val isLocked: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
    private val showControls: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isLocked.value = false
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
        showControls.value = true
    }
}
