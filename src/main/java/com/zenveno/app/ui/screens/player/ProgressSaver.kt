/*
 * Saves a playback position in two places: a continue-watching row that holds the position and
 * duration, and a history row for the anime.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.HistoryEntity

internal class ProgressSaver(
    private val viewModel: PlayerViewModel,
    private val thumb: String,
    private val epId: String,
    private val episodeTitle: String,
    private val progress: Long,
    private val duration: Long,
    private val animeTitle: String,
) {
    suspend fun save() {
        // A non-blank thumb passed in takes priority; a blank one falls back to the view model's
        // thumb.
        val thumbValue = thumb.ifBlank { viewModel._animeThumb.value }
        // Title precedence runs the other way: the view model's title first, then the passed
        // title, then "Tanpa Judul". For example, a blank view model title with "Naruto" passed in
        // saves "Naruto".
        val titleValue = viewModel._animeTitle.value.ifBlank { animeTitle }
            .ifBlank { "Tanpa Judul" }

        viewModel.repository.insertContinueWatching(
            ContinueWatchingEntity(
                episodeId = epId,
                animeId = viewModel.animeId,
                animeTitle = titleValue,
                episodeTitle = episodeTitle,
                thumb = thumbValue,
                progress = progress,
                duration = duration,
            ),
        )
        // History is written after continue watching, so if the first insert throws, no history
        // row is written.
        viewModel.repository.insertHistory(
            HistoryEntity(
                id = viewModel.animeId,
                title = titleValue,
                thumb = thumbValue,
            ),
        )
    }
}
