/*
 * Seeks 15 seconds back or forward on a double tap, by which half of the player it lands in,
 * unless controls are locked. The split uses the width kept in shared size state; the new position
 * goes both to the player and to the shared position state, and one side's feedback flag is raised
 * for 600 ms by a coroutine on the supplied scope.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DoubleTapSeekHandler(
    private val exoPlayer: ExoPlayer,
    private val coroutineScope: CoroutineScope,
    private val isLocked: MutableState<Boolean>,
    private val playerSize: MutableState<IntSize>,
    private val currentPosition: MutableLongState,
    private val doubleTapFeedbackLeft: MutableState<Boolean>,
    private val doubleTapFeedbackRight: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (isLocked.value) return
        
        val width = playerSize.value.width
        
        if (offset.x < width / 2) {
            // Seek Backward
            val newPos = (exoPlayer.currentPosition - 15000).coerceAtLeast(0L)
            exoPlayer.seekTo(newPos)
            currentPosition.longValue = newPos
            doubleTapFeedbackLeft.value = true
            doubleTapFeedbackRight.value = false
            coroutineScope.launch { 
                delay(600L)
                doubleTapFeedbackLeft.value = false
            }
        } else {
            // Seek Forward
            // An unknown duration (C.TIME_UNSET) sets no upper bound.
            val newPos = (exoPlayer.currentPosition + 15000).let {
                if (exoPlayer.duration == C.TIME_UNSET) it else it.coerceAtMost(exoPlayer.duration)
            }
            exoPlayer.seekTo(newPos)
            currentPosition.longValue = newPos
            doubleTapFeedbackRight.value = true
            // Clearing the opposite flag leaves only one side's feedback showing.
            doubleTapFeedbackLeft.value = false
            coroutineScope.launch { 
                delay(600L)
                doubleTapFeedbackRight.value = false
            }
        }
    }
}
