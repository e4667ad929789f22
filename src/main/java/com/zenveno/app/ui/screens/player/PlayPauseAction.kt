/*
 * Toggles playback on the given player and records each press as user activity by incrementing the
 * shared counter.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

@OptIn(UnstableApi::class)
internal class PlayPauseAction(
    private val exoPlayer: ExoPlayer,
    private val lastUserInteractionTick: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
        // Starts playback when the player has ended or is neither playing nor set to play. For
        // example, if it is buffering with playWhenReady true, the press pauses it.
        if (exoPlayer.playbackState == Player.STATE_ENDED || (!exoPlayer.isPlaying && !exoPlayer.playWhenReady)) {
            // Once playback has ended, it rewinds to 0 so that play starts the episode over.
            if (exoPlayer.playbackState == Player.STATE_ENDED) {
                exoPlayer.seekTo(0)
            }
            exoPlayer.play()
        } else {
            exoPlayer.pause()
        }
    }
}
