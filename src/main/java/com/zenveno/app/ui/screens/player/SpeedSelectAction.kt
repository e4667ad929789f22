/*
 * Handler bound to one speed value: each call counts the click, passes that speed to the view
 * model and closes the speed dropdown.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SpeedSelectAction(
    private val viewModel: PlayerViewModel,
    private val speed: Float,
    private val lastUserInteractionTick: MutableLongState,
    private val showSpeedDropdown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val tick = PlayerStateAccess.getLastUserInteractionTick(lastUserInteractionTick)
        PlayerStateAccess.setLastUserInteractionTick(lastUserInteractionTick, tick + 1L)
        // The speed captured at construction is passed unchanged.
        viewModel.setPlaybackSpeed(speed)
        PlayerStateAccess.setShowSpeedDropdown(showSpeedDropdown, false)
    }
}
