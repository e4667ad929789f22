/*
 * Bridges player events into Compose state for the lifetime of a DisposableEffect. Invoking it
 * registers a listener that mirrors playing, buffering and duration. The returned result removes
 * that listener on dispose and then releases the player.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerListenerEffect(
    private val exoPlayer: ExoPlayer,
    private val isPlaying: androidx.compose.runtime.MutableState<Boolean>,
    private val duration: androidx.compose.runtime.MutableLongState,
    private val isBuffering: androidx.compose.runtime.MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(onIsPlaying: Boolean) {
                isPlaying.value = onIsPlaying
            }

            // Maps playback states onto the buffering flag.
            override fun onPlaybackStateChanged(onPlaybackState: Int) {
                when (onPlaybackState) {
                    Player.STATE_BUFFERING -> isBuffering.value = true
                    Player.STATE_READY -> {
                        // Duration is read only on READY, once media is loaded. Before that,
                        // ExoPlayer reports C.TIME_UNSET.
                        duration.longValue = exoPlayer.duration
                        isBuffering.value = false
                    }
                    // Ended and idle clear buffering so the flag does not stay true after playback
                    // stops. Any other state value leaves the state untouched.
                    Player.STATE_ENDED, Player.STATE_IDLE -> isBuffering.value = false
                }
            }
        }
        exoPlayer.addListener(listener)
        return object : DisposableEffectResult {
            override fun dispose() {
                exoPlayer.removeListener(listener)
                // Release ties the player's lifetime to this effect, so the same instance cannot
                // play after disposal.
                exoPlayer.release()
            }
        }
    }
}
