/*
 * Interprets TV remote key events for the player, returning true when it consumes one and false to
 * let it pass on. It reads and writes Compose state shared with the player screen: overlay flags,
 * the lock flag, the intro interval, the playback position and an interaction counter. Checks run
 * in a fixed order: a pending Center release, then Back/Escape, then, only while controls are
 * hidden, intro skip before revealing controls. The two suppress flags pair each consumed KeyDown
 * with its KeyUp so the release is swallowed too.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer
import com.zenveno.app.data.remote.SkipInterval

internal class PlayerKeyHandler(
    private val isTV: Boolean,
    private val suppressNextCenterUp: MutableState<Boolean>,
    private val showEpisodeDrawer: MutableState<Boolean>,
    private val suppressNextBackUp: MutableState<Boolean>,
    private val showQualityDropdown: MutableState<Boolean>,
    private val showSpeedDropdown: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val isInsideIntro: State<Boolean>,
    private val isLocked: MutableState<Boolean>,
    private val introInterval: State<SkipInterval?>,
    private val exoPlayer: ExoPlayer,
    private val currentPosition: MutableLongState,
    private val lastUserInteractionTick: MutableLongState
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Off TV every event passes through and no state changes.
        if (!isTV) return false

        // === 1. SUPPRESS CHECK (CENTER) ===
        if (suppressNextCenterUp.value && 
            keyEvent.type == KeyEventType.KeyUp && 
            (keyEvent.key == Key.DirectionCenter || keyEvent.key == Key.Enter)) {
            // Cleared on use, so only the one release after the consumed press is swallowed.
            suppressNextCenterUp.value = false
            return true
        }

        // === 2. BACK HANDLING ===
        if (keyEvent.key == Key.Back || keyEvent.key == Key.Escape) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                // Each press closes one layer, innermost first; with the drawer and controls both
                // open, the first Back closes only the drawer.
                when {
                    // Close Episode Drawer first
                    showEpisodeDrawer.value -> {
                        showEpisodeDrawer.value = false
                        // Marks the matching KeyUp for the KeyUp branch below.
                        suppressNextBackUp.value = true
                        return true
                    }
                    // Close Quality/Speed dropdown
                    showQualityDropdown.value || showSpeedDropdown.value -> {
                        showQualityDropdown.value = false
                        showSpeedDropdown.value = false
                        suppressNextBackUp.value = true
                        return true
                    }
                    // Hide controls if visible
                    showControls.value -> {
                        showControls.value = false
                        suppressNextBackUp.value = true
                        return true
                    }
                    // Nothing to close: leave the back press unhandled
                    else -> return false
                }
            } else if (keyEvent.type == KeyEventType.KeyUp && suppressNextBackUp.value) {
                // Swallow the KeyUp belonging to a consumed KeyDown
                suppressNextBackUp.value = false
                return true
            }
            // A KeyUp with nothing pending passes through.
            return false
        }

        // === 3. CONTROL VISIBILITY LOGIC ===
        val isNavKey = keyEvent.key == Key.DirectionLeft || keyEvent.key == Key.DirectionRight ||
                       keyEvent.key == Key.DirectionUp || keyEvent.key == Key.DirectionDown
        val isCenterKey = keyEvent.key == Key.DirectionCenter || keyEvent.key == Key.Enter

        // Controls are visible: any KeyDown or KeyUp counts as interaction
        if (showControls.value) {
            if (keyEvent.type == KeyEventType.KeyDown || keyEvent.type == KeyEventType.KeyUp) {
               // Update interaction tick to prevent auto-hide
               lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1
            }
            // Returning false lets arrows and Center reach other handlers while controls show.
            return false // Pass the event on
        }

        // Controls are HIDDEN
        
        // Priority 1: Intro Skip (CENTER)
        if (keyEvent.type == KeyEventType.KeyDown && isCenterKey && isInsideIntro.value && !isLocked.value) {
            // With no interval loaded no seek happens, yet the press is still consumed.
            introInterval.value?.let {
                exoPlayer.seekTo(it.endTimeMs)
                currentPosition.longValue = it.endTimeMs
            }
            suppressNextCenterUp.value = true
            return true
        }

        // While hidden, the first arrow or Center press only reveals controls and is consumed.
        if (keyEvent.type == KeyEventType.KeyDown && (isCenterKey || isNavKey)) {
            // Priority 2: Show Controls
            showControls.value = true
             lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1

            
            // Arrow releases are not suppressed.
            if (isCenterKey) {
                suppressNextCenterUp.value = true
            }
            return true
        }

        // Other keys, and arrow releases while hidden, pass through.
        return false
    }
}
