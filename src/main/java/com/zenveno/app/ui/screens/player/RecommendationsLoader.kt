/*
 * Fills the view model's recommendation list from the repository, based on the given detail's
 * genres.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.DetailResponse

internal class RecommendationsLoader(
    private val viewModel: PlayerViewModel,
    private val detail: DetailResponse,
) {
    suspend fun load() {
        // Skips the request once recommendations exist, while an empty list allows a retry.
        if (viewModel._recommendedAnime.value.isNotEmpty()) return
        viewModel._recommendedAnime.value = runCatching {
            // Uses the view model's anime id when the detail's id is blank and asks for 10 items;
            // any failure becomes an empty list.
            viewModel.repository.getRecommendations(
                excludeAnimeId = detail.animeId.ifBlank { viewModel.animeId },
                genres = detail.genreList,
                limit = 10,
            )
        }.getOrElse { emptyList() }
    }
}
