/*
 * Click action for the quality button. Every press counts as an interaction, but while offline
 * playback is on it changes neither dropdown.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class QualityDropdownToggle(
    private val lastUserInteractionTick: MutableLongState,
    private val isOfflinePlayback: State<Boolean>,
    private val showSpeedDropdown: MutableState<Boolean>,
    private val showQualityDropdown: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1
        if (!isOfflinePlayback.value) {
            // The speed menu is closed first, so opening quality never leaves it open alongside; a
            // second press closes quality.
            showSpeedDropdown.value = false
            showQualityDropdown.value = !showQualityDropdown.value
        }
    }
}
