/*
 * Loads an episode stream into the player. It picks a start position, builds a media item carrying
 * the episode title as metadata, and prepares the player. When the episode id changed, the
 * position resets to saved progress and the new id is recorded. Later calls for the same episode
 * then keep the live playback position instead. An empty stream url or a literal dash does
 * nothing.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer

import com.zenveno.app.data.model.EpisodeDetailResponse

@androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
suspend fun loadStream(
    streamUrl: String,
    exoPlayer: ExoPlayer,
    detail: EpisodeDetailResponse,
    lastLoadedEpisodeId: MutableState<String>,
    currentEpisodeId: State<String>,
    playPosition: MutableLongState,
    savedProgress: State<Long>
) {
    if (streamUrl.isNotEmpty() && streamUrl != "-") {
        // Cek apakah ini episode baru atau masih episode yang sama
        val lastLoaded = lastLoadedEpisodeId.value
        val currentId = currentEpisodeId.value
        
        if (lastLoaded != currentId) {
            // EPISODE BARU → reset posisi ke saved progress
            lastLoadedEpisodeId.value = currentId
            playPosition.longValue = savedProgress.value
        } else {
            // SAMA → pertahankan posisi playback saat ini
            val currentPos = exoPlayer.currentPosition
            // A zero position or an idle player means nothing real is playing, so the stored
            // position is kept.
            if (currentPos > 0 && exoPlayer.playbackState != androidx.media3.common.Player.STATE_IDLE) {
                playPosition.longValue = currentPos
            }
        }
        
        val mediaItemBuilder = MediaItem.Builder().setUri(streamUrl)
        // The check ignores case, so a .M3U8 link is also marked as an HLS playlist.
        if (streamUrl.contains(".m3u8", ignoreCase = true)) {
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
        }
        val metadata = MediaMetadata.Builder()
            .setTitle(detail.title)
            .build()
        val mediaItem = mediaItemBuilder.setMediaMetadata(metadata).build()

        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
    }
}
