/*
 * Closes the episode drawer and increments the shared interaction counter, so that closing it
 * counts as user activity for any code that observes that counter.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class EpisodeDrawerDismissAction(
    private val showEpisodeDrawer: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        showEpisodeDrawer.value = false
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
    }
}
