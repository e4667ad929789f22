/*
 * Fills the view model's related-seasons list from the repository, using the title, thumb and type
 * of the given detail.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.DetailResponse

internal class RelatedSeasonsLoader(
    private val viewModel: PlayerViewModel,
    private val detail: DetailResponse,
) {
    suspend fun load() {
        // Skips the request once the list has entries; an empty list, including one left by a
        // failure, lets the next call try again.
        if (viewModel._relatedSeasons.value.isNotEmpty()) return
        // Any exception from the repository is swallowed and stored as an empty list.
        viewModel._relatedSeasons.value = runCatching {
            viewModel.repository.getRelatedSeasons(
                currentAnimeId = detail.animeId.ifBlank { viewModel.animeId },
                currentTitle = detail.title,
                currentThumb = detail.thumb ?: "",
                currentType = detail.type ?: "",
            )
        }.getOrElse { emptyList() }
    }
}
