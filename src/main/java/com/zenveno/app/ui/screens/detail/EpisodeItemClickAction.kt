/*
 * Performs the same call as EpisodeClickAction: it sends the episode id and the detail's anime id
 * to onEpisodeClick, or the view model's id when the detail's is blank.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem

internal class EpisodeItemClickAction(
    private val onEpisodeClick: (String, String) -> Unit,
    private val episode: EpisodeItem,
    private val detail: DetailResponse,
    private val viewModel: DetailViewModel,
) : () -> Unit {
    /**
     * A non-blank detail id is always used as it is.
     */
    override fun invoke(): Unit = onEpisodeClick(episode.id, detail.animeId.ifBlank { viewModel.animeId })
}
