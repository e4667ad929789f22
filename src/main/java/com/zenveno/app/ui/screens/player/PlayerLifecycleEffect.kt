/*
 * Binds the player to the host lifecycle as a DisposableEffect body. Invoking it registers an
 * observer, and the returned result removes that same observer on dispose. On pause it records
 * whether playback was active and where it was, pauses, and saves progress through the view model.
 * On resume it restores landscape and immersive flags when fullscreen, re-prepares an idle player
 * at the recorded position, and resumes only if playback was active before. It also shows the
 * controls. The mutable delegates are shared with the caller, so both sides see every update.
 */
package com.zenveno.app.ui.screens.player

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlayerLifecycleEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val exoPlayer: ExoPlayer,
    private val viewModel: PlayerViewModel,
    private val context: Context,
    private val wasPlayingBeforeBackground: MutableState<Boolean>,
    private val backgroundPositionMs: MutableLongState,
    private val currentAnimeTitleState: State<String>,
    private val currentEpisodeTitleState: State<String>,
    private val currentIsFullscreen: State<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // playWhenReady also counts, so a player that was buffering with intent to
                    // play is resumed later.
                    wasPlayingBeforeBackground.value = exoPlayer.isPlaying || exoPlayer.playWhenReady
                    val wasPosition = exoPlayer.currentPosition
                    val wasDuration = exoPlayer.duration
                    // A zero position keeps the previously recorded value rather than overwriting
                    // it.
                    if (wasPosition > 0) backgroundPositionMs.longValue = wasPosition

                    // SELALU PAUSE saat background
                    exoPlayer.pause()

                    // FORCE SAVE
                    if (wasPosition > 0 && wasDuration > 0) {
                        viewModel.saveProgress(
                            progress = wasPosition,
                            duration = wasDuration,
                            animeTitle = currentAnimeTitleState.value.ifBlank { viewModel.animeId },
                            episodeTitle = currentEpisodeTitleState.value.ifBlank { "Episode" },
                            thumb = ""
                        )
                    }
                }
                Lifecycle.Event.ON_RESUME -> {
                    val activityResume = context as? Activity
                    // Orientation and window flags need an Activity, so a context of any other
                    // kind skips this step.
                    if (activityResume != null && currentIsFullscreen.value) {
                        activityResume.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        @Suppress("DEPRECATION")
                        activityResume.window.decorView.systemUiVisibility = (android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    }
                    // Player idle → seek ke posisi terakhir lalu prepare ulang
                    if (exoPlayer.playbackState == Player.STATE_IDLE && exoPlayer.mediaItemCount > 0) {
                        if (backgroundPositionMs.longValue > 0) {
                            exoPlayer.seekTo(backgroundPositionMs.longValue)
                        }
                        exoPlayer.prepare()
                    }
                    // Hormati preferensi user sebelumnya (sebelum background)
                    if (wasPlayingBeforeBackground.value) {
                        exoPlayer.play()
                    }
                    showControls.value = true
                    // Incrementing changes the state, so anything observing it sees a new
                    // interaction, for example 4 becoming 5.
                    lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1
                }
                else -> { /* ignore other lifecycle events */ }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            // Removing the same observer instance stops callbacks once the effect leaves
            // composition or its keys change.
            override fun dispose() {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}
