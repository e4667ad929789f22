/*
 * Click handler that counts the click on the shared tick, closes the quality dropdown and flips
 * the speed dropdown, so this call never leaves both menus open.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SpeedDropdownToggle(
    private val lastUserInteractionTick: MutableLongState,
    private val showQualityDropdown: MutableState<Boolean>,
    private val showSpeedDropdown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val tick = PlayerStateAccess.getLastUserInteractionTick(lastUserInteractionTick)
        PlayerStateAccess.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
        PlayerStateAccess.setShowQualityDropdown(showQualityDropdown, false)
        // Flips the current value: an open menu becomes closed, a closed one becomes open.
        PlayerStateAccess.setShowSpeedDropdown(showSpeedDropdown, !PlayerStateAccess.isShowSpeedDropdown(showSpeedDropdown))
    }
}
