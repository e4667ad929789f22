/*
 * Serves as a no-argument click callback that passes the episode id and an anime id to
 * onEpisodeClick, taking the view model's id when the detail's is blank.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem

private class EpisodeClickAction(
    private val onEpisodeClick: (String, String) -> Unit,
    private val episode: EpisodeItem,
    private val detail: DetailResponse,
    private val viewModel: DetailViewModel,
) : () -> Unit {
    /**
     * ifBlank also catches ids made only of whitespace; e.g. "" or " " falls back to
     * viewModel.animeId.
     */
    override fun invoke(): Unit = onEpisodeClick(episode.id, detail.animeId.ifBlank { viewModel.animeId })
}
