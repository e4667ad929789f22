/*
 * Listens for taps on the player surface and passes them to two handler builders. Double taps go
 * to DoubleTapSeekHandler, which receives the player, the coroutine scope, the lock, size and
 * position, and the left and right feedback flags. Single taps go to TapToggleControlsHandler, which
 * receives the controls-visible flag and the interaction tick. The caller owns every state holder,
 * so it reads any changes the handlers make.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

suspend fun PointerInputScope.detectPlayerTaps(
    exoPlayer: ExoPlayer,
    coroutineScope: CoroutineScope,
    isLockedState: MutableState<Boolean>,
    playerSizeState: MutableState<IntSize>,
    currentPositionState: MutableLongState,
    doubleTapFeedbackLeftState: MutableState<Boolean>,
    doubleTapFeedbackRightState: MutableState<Boolean>,
    showControlsState: MutableState<Boolean>,
    lastUserInteractionTickState: MutableLongState
) {
    // Each handler builder is called once, when tap detection starts, and receives the state
    // holders themselves rather than snapshots of their values.
    detectTapGestures(
        onDoubleTap = DoubleTapSeekHandler(
            exoPlayer,
            coroutineScope,
            isLockedState,
            playerSizeState,
            currentPositionState,
            doubleTapFeedbackLeftState,
            doubleTapFeedbackRightState
        ),
        onTap = TapToggleControlsHandler(
            showControlsState,
            lastUserInteractionTickState
        )
    )
}
