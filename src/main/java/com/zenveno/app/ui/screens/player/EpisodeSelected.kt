/*
 * Handles picking an episode: asks the view model to switch to the given id, closes the episode
 * drawer and bumps the user-interaction tick.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class EpisodeSelected(
    private val viewModel: PlayerViewModel,
    private val showEpisodeDrawer: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState
) : (String) -> Unit {
    override fun invoke(epId: String) {
        viewModel.selectEpisode(epId)
        showEpisodeDrawer.value = false
        // Each call raises the tick by one, so its value changes on every selection.
        lastUserInteractionTick.longValue++
    }
}
