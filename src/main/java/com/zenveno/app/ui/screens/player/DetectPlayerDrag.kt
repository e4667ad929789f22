/*
 * Turns vertical drags on the player into brightness changes on the left half and volume changes
 * on the right half. onDragStart picks the side, sets the matching dragging flag and records the
 * starting level as a 0 to 1 fraction. onDrag adds the upward distance, divided by the player
 * height, to that start and applies the result to whichever flag is set. After a normal release
 * the flags stay set for 800 ms unless a new drag starts, but a cancel clears them at once.
 */
package com.zenveno.app.ui.screens.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun PointerInputScope.detectPlayerDrag(
    context: Context,
    audioManager: AudioManager,
    maxVolume: Int,
    isLockedState: MutableState<Boolean>,
    playerSizeState: MutableState<IntSize>,
    isDraggingBrightnessState: MutableState<Boolean>,
    isDraggingVolumeState: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    brightnessValueState: MutableState<Float>,
    volumePercentState: MutableState<Float>
) {
    // This lock check runs only when detection starts, so the callbacks check the lock again on
    // each event, and locking during a gesture stops further changes.
    if (PlayerStateAccess.isLocked(isLockedState)) return

    var isLeft = false
    var startValue = 0f
    // Holds the total upward travel since the drag started; each event recomputes the level from
    // startValue instead of stepping it, so the level follows the finger's position.
    var accumulatedDeltaY = 0f
    // The delayed clear after the last release; a new drag cancels it so it keeps its own flags.
    var clearFlagsJob: Job? = null

    detectDragGestures(
        onDragStart = { offset ->
            if (PlayerStateAccess.isLocked(isLockedState)) return@detectDragGestures
            clearFlagsJob?.cancel()
            // Left half controls brightness, right half controls volume.
            isLeft = offset.x < PlayerStateAccess.playerSize(playerSizeState).width / 2
            accumulatedDeltaY = 0f
            if (isLeft) {
                PlayerStateAccess.setDraggingBrightness(isDraggingBrightnessState, true)
                PlayerStateAccess.setDraggingVolume(isDraggingVolumeState, false)
                val window = (context as? Activity)?.window
                val wattr = window?.attributes
                // A negative screenBrightness means the window follows the system setting, so the
                // drag starts from 0.5; a context that is not an Activity also falls back to 0.5.
                startValue = if (wattr != null && wattr.screenBrightness >= 0f) {
                    wattr.screenBrightness
                } else {
                    0.5f
                }
            } else {
                PlayerStateAccess.setDraggingVolume(isDraggingVolumeState, true)
                PlayerStateAccess.setDraggingBrightness(isDraggingBrightnessState, false)
                // The starting volume is read from STREAM_MUSIC, so the fraction reflects the
                // media stream's current level.
                val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                // For example, volume 6 with a maxVolume of 15 gives a starting fraction of 0.4.
                startValue = currentVolume.toFloat() / maxVolume.toFloat()
            }
        },
        onDragEnd = {
            clearFlagsJob = coroutineScope.launch {
                delay(800)
                PlayerStateAccess.setDraggingBrightness(isDraggingBrightnessState, false)
                PlayerStateAccess.setDraggingVolume(isDraggingVolumeState, false)
            }
        },
        onDragCancel = {
            PlayerStateAccess.setDraggingBrightness(isDraggingBrightnessState, false)
            PlayerStateAccess.setDraggingVolume(isDraggingVolumeState, false)
        },
        onDrag = { change, dragAmount ->
            if (PlayerStateAccess.isLocked(isLockedState)) return@detectDragGestures
            change.consume()
            // Dragging upwards increases the value.
            accumulatedDeltaY -= dragAmount.y
            val screenHeight = PlayerStateAccess.playerSize(playerSizeState).height.toFloat().coerceAtLeast(1f)
            val percentDelta = accumulatedDeltaY / screenHeight
            val newValue = (startValue + percentDelta).coerceIn(0f, 1f)

            if (PlayerStateAccess.isDraggingBrightness(isDraggingBrightnessState)) {
                // For example, a start of 0.5 and a finger moved 270 px upward on a player 1080 px
                // tall gives 0.5 + 0.25 = 0.75. The sum is clamped to the range 0 to 1 before it
                // is applied.
                PlayerStateAccess.setBrightness(context, brightnessValueState, newValue)
            } else if (PlayerStateAccess.isDraggingVolume(isDraggingVolumeState)) {
                PlayerStateAccess.setVolume(maxVolume, audioManager, volumePercentState, newValue)
            }
        }
    )
}
