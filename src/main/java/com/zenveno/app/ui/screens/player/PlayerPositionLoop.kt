/*
 * Copies the player's current position into a Compose long state while playback is on, so the UI
 * can follow progress. It keeps reading and then pausing until isPlaying is false when next
 * checked. That can be up to one pause after playback actually stops.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.zenveno.app.data.remote.SkipInterval
import kotlinx.coroutines.delay

/**
 * Loop yang men-sinkronkan [ExoPlayer.currentPosition] ke state selama player
 * sedang PLAYING, dan berhenti saat `isPlaying` jadi false.
 *
 * Jeda 500 ms ketika kontrol tampil atau intro-skip interval ada, selain itu
 * 1000 ms.
 *
 * [currentPosition] adalah [MutableLongState] dari Compose — ditulis via
 * `longValue`.
 */
internal suspend fun playerPositionLoop(
    exoPlayer: ExoPlayer,
    showControls: MutableState<Boolean>,
    introInterval: State<SkipInterval?>,
    isPlaying: MutableState<Boolean>,
    currentPosition: MutableLongState,
) {
    // The pause is chosen once, on entry. Example: controls hidden and no intro gives 1000 ms, so
    // about one update per second. A running loop does not see later changes to either state.
    val interval = if (showControls.value || introInterval.value != null) 500L else 1000L
    while (isPlaying.value) {
        currentPosition.longValue = exoPlayer.currentPosition
        delay(interval)
    }
}
