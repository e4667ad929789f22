/*
 * Click action that opens the target episode, passing the detail's animeId, or the view model's
 * animeId when the detail's is blank.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.DetailResponse

private class EpisodeClickAction(
    private val onEpisodeClick: (String, String) -> Unit,
    private val targetWatchEpisodeId: String,
    private val detail: DetailResponse,
    private val viewModel: DetailViewModel,
) : () -> Unit {
    override fun invoke() {
        val animeId = detail.animeId.ifBlank { viewModel.animeId }
        onEpisodeClick(targetWatchEpisodeId, animeId)
    }
}
