/*
 * Click action that opens the target episode, passing the detail's animeId, or the view model's
 * animeId when the detail's is blank.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem

internal class EpisodeClickAction(
    private val onEpisodeClick: (String, String) -> Unit,
    private val targetWatchEpisodeId: String,
    private val detail: DetailResponse,
    private val viewModel: DetailViewModel,
) : () -> Unit {
    /**
     * Serves as a no-argument click callback that passes the episode id and an anime id to
     * onEpisodeClick, taking the view model's id when the detail's is blank.
     */
    constructor(
        onEpisodeClick: (String, String) -> Unit,
        episode: EpisodeItem,
        detail: DetailResponse,
        viewModel: DetailViewModel,
    ) : this(onEpisodeClick, episode.id, detail, viewModel)

    override fun invoke() {
        // ifBlank also catches ids made only of whitespace; e.g. "" or " " falls back to
        // viewModel.animeId.
        val animeId = detail.animeId.ifBlank { viewModel.animeId }
        onEpisodeClick(targetWatchEpisodeId, animeId)
    }
}
