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
        val tick = PlayerScreen5.getLastUserInteractionTick(lastUserInteractionTick)
        PlayerScreen5.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
        PlayerScreen5.setShowQualityDropdown(showQualityDropdown, false)
        // Flips the current value: an open menu becomes closed, a closed one becomes open.
        PlayerScreen5.setShowSpeedDropdown(showSpeedDropdown, !PlayerScreen5.isShowSpeedDropdown(showSpeedDropdown))
    }
}
