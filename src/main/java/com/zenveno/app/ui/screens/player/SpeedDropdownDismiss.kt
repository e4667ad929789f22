/*
 * Dismiss handler for the speed dropdown that counts the event on the shared interaction tick and
 * then hides the menu.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SpeedDropdownDismiss(
    private val lastUserInteractionTick: MutableLongState,
    private val showSpeedDropdown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val tick = PlayerStateAccess.getLastUserInteractionTick(lastUserInteractionTick)
        PlayerStateAccess.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
        // Sets false rather than toggling, so repeated dismissals keep the menu closed.
        PlayerStateAccess.setShowSpeedDropdown(showSpeedDropdown, false)
    }
}
