/*
 * Supplies a no-argument click callback that passes this episode's id to onSelectEpisode, with the
 * episode fixed when the action is built.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.EpisodeItem

internal class EpisodeSelectAction(
    private val onSelectEpisode: (String) -> Unit,
    private val ep: EpisodeItem,
) : () -> Unit {
    override fun invoke() = onSelectEpisode(ep.id)
}
