/*
 * Seeks the player to the position it is given. It also records the seek as user activity and
 * stores the target in the shared position state.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

@OptIn(UnstableApi::class)
internal class SeekHandler(
    private val exoPlayer: ExoPlayer,
    private val lastUserInteractionTick: MutableLongState,
    private val currentPosition: MutableLongState,
) : (Long) -> Unit {
    override fun invoke(position: Long) {
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
        // The shared position is set before seeking, so anything reading it already sees the
        // target instead of the old position.
        currentPosition.longValue = position
        exoPlayer.seekTo(position)
    }
}
