/*
 * Reads and writes of the player screen's state holders, shared by the handlers lifted out of
 * PlayerScreen. Brightness goes to the activity window and volume to the media stream.
 */
package com.zenveno.app.ui.screens.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Each member takes its state holder as an argument instead of keeping one, so a single object
 * serves every caller; the getters and setters read or write the holder's value with no checks.
 */
internal object PlayerStateAccess {
    fun getLastUserInteractionTick(state: MutableLongState): Long = state.longValue
    fun setLastUserInteractionTick(state: MutableLongState, value: Long) { state.longValue = value }
    fun isLocked(state: MutableState<Boolean>): Boolean = state.value
    fun setLocked(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun isDraggingBrightness(state: MutableState<Boolean>): Boolean = state.value
    fun setDraggingBrightness(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun isDraggingVolume(state: MutableState<Boolean>): Boolean = state.value
    fun setDraggingVolume(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun playerSize(state: MutableState<IntSize>): IntSize = state.value
    fun isShowSpeedDropdown(state: MutableState<Boolean>): Boolean = state.value
    fun setShowSpeedDropdown(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun setShowQualityDropdown(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun setSpeedFocused(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    /**
     * A context that is not an Activity skips the window change. Assigning window.attributes back
     * is what hands the changed screenBrightness to the window.
     */
    fun setBrightness(context: Context, brightnessValueState: MutableState<Float>, value: Float) {
        (context as? Activity)?.window?.let { window ->
            window.attributes = window.attributes.apply { screenBrightness = value }
        }
        // The state is written even when the window step was skipped, so the UI can show a
        // brightness the window never got.
        brightnessValueState.value = value
    }

    fun setVolume(maxVolume: Int, audioManager: AudioManager, volumePercentState: MutableState<Float>, value: Float) {
        // The value is a fraction of the stream's range: 0.5 with maxVolume 15 gives 7.5, rounded
        // to step 8. Flags 0 set the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (value * maxVolume).roundToInt(), 0)
        // The state keeps the unrounded fraction, so it can differ slightly from the step the
        // stream actually holds.
        volumePercentState.value = value
    }
}

internal object PlayerItemStateAccess {
    fun setItemFocused(state: MutableState<Boolean>, value: Boolean) { state.value = value }
}
