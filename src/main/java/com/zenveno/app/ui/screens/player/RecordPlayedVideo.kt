/*
 * Records watch history for the episode title and then fires onVideoPlayed. Both happen only if
 * isPlaying is true at call time; otherwise nothing happens.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableState
import com.zenveno.app.data.model.EpisodeDetailResponse

/**
 * Catat riwayat tonton dan panggil [onVideoPlayed] kalau video sedang diputar.
 */
internal suspend fun recordPlayedVideo(
    viewModel: PlayerViewModel,
    detail: EpisodeDetailResponse,
    onVideoPlayed: () -> Unit,
    isPlaying: MutableState<Boolean>,
) {
    if (isPlaying.value) {
        viewModel.recordWatchHistory(detail.title)
        onVideoPlayed()
    }
}
