/*
 * Skips playback past the intro: when an intro interval is known, it seeks the player to the
 * interval's end and writes that same time into the shared position state.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

import com.zenveno.app.data.remote.SkipInterval

internal class SeekToIntroEnd(
    private val introInterval: State<SkipInterval?>,
    private val exoPlayer: ExoPlayer,
    private val currentPosition: MutableLongState
) : () -> Unit {
    override fun invoke() {
        // With a null interval the call does nothing.
        introInterval.value?.let {
            exoPlayer.seekTo(it.endTimeMs)
            // Set alongside the seek so readers of this state see the end time at once.
            currentPosition.longValue = it.endTimeMs
        }
    }
}
