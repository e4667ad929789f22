/*
 * Asks the view model to switch to the next episode, using whatever id the state holds at the
 * moment of the press.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State

internal class NextEpisodeAction(
    private val viewModel: PlayerViewModel,
    private val lastUserInteractionTick: MutableLongState,
    private val nextEpId: State<String?>,
) : () -> Unit {
    override fun invoke() {
        // The counter goes up even when there is no next episode, so the press still counts as
        // activity.
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
        if (nextEpId.value != null) {
            viewModel.selectEpisode(nextEpId.value!!)
        }
    }
}
