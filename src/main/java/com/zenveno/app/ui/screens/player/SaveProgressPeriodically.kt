/*
 * Saves watch progress through the view model every five seconds. Ticks are skipped until both
 * position and duration are positive, since an unprepared player reports no usable duration.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

import kotlinx.coroutines.delay

suspend fun saveProgressPeriodically(
    exoPlayer: ExoPlayer,
    viewModel: PlayerViewModel,
    animeTitle: State<String>,
    currentEpisodeTitle: State<String>
) {
    while (true) {
        // The loop never exits by itself. Cancelling the calling coroutine, which delay throws on,
        // is the only way it stops.
        delay(5000)
        val currentPos = exoPlayer.currentPosition
        val duration = exoPlayer.duration
        if (currentPos > 0 && duration > 0) {
            viewModel.saveProgress(
                progress = currentPos,
                duration = duration,
                animeTitle = animeTitle.value.ifBlank { viewModel.animeId },
                episodeTitle = currentEpisodeTitle.value.ifBlank { "Episode" },
                thumb = ""
            )
        }
    }
}
