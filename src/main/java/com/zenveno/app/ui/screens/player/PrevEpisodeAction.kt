/*
 * Asks the view model to switch to the previous episode, using whatever id the state holds at the
 * moment of the press.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State

internal class PrevEpisodeAction(
    private val viewModel: PlayerViewModel,
    private val lastUserInteractionTick: MutableLongState,
    private val prevEpId: State<String?>,
) : () -> Unit {
    override fun invoke() {
        // The counter goes up even when there is no previous episode, so the press still counts as
        // activity.
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
        if (prevEpId.value != null) {
            viewModel.selectEpisode(prevEpId.value!!)
        }
    }
}
