/*
 * Pushes the speed state into the player. For example, 1.5f plays at one and a half times normal
 * rate.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

internal suspend fun syncPlaybackSpeed(
    exoPlayer: ExoPlayer,
    speed: State<Float>,
) {
    exoPlayer.setPlaybackSpeed(speed.value)
}
