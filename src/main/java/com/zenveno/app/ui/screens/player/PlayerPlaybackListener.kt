/*
 * Player listener that restores a saved position. When the player reports STATE_READY and the
 * stored value is above zero, it seeks there.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Saat player siap, lompat ke posisi tersimpan lalu reset posisi itu ke 0.
 */
class PlayerPlaybackListener(
    private val exoPlayer: ExoPlayer,
    private val playPosition: MutableLongState
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        // A stored 0 means nothing to restore. Clearing the value after the seek makes it happen
        // once. A later READY, such as after buffering, leaves playback where it is.
        if (playbackState == Player.STATE_READY && playPosition.longValue > 0L) {
            exoPlayer.seekTo(playPosition.longValue)
            playPosition.longValue = 0L
        }
    }
}
