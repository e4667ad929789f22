/*
 * Callback that turns the lock on and raises the shared interaction tick by one.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class LockAndTouchAction(
    private val isLocked: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        PlayerStateAccess.setLocked(isLocked, true)
        // The tick grows on every call, e.g. 41 becomes 42, even when the screen is already
        // locked.
        val tick = PlayerStateAccess.getLastUserInteractionTick(lastUserInteractionTick)
        PlayerStateAccess.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
    }
}
