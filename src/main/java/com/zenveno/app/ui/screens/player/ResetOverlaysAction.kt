/*
 * A zero-argument action, run as one step, that bumps the interaction counter, closes the quality
 * and speed dropdowns and opens the episode drawer, all by writing caller-owned state holders.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class ResetOverlaysAction(
    private val lastUserInteractionTick: MutableLongState,
    private val showQualityDropdown: MutableState<Boolean>,
    private val showSpeedDropdown: MutableState<Boolean>,
    private val showEpisodeDrawer: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        lastUserInteractionTick.longValue++
        showQualityDropdown.value = false
        showSpeedDropdown.value = false
        showEpisodeDrawer.value = true
    }
}
