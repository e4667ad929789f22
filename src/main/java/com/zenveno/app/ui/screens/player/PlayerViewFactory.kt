/*
 * Builds the Android view that renders video from the given player, which is attached once when
 * the view is created. The view fills its parent, keeps the screen awake while shown, and has its
 * built-in playback controls turned off.
 */
package com.zenveno.app.ui.screens.player

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@OptIn(UnstableApi::class)
internal class PlayerViewFactory(
    private val exoPlayer: ExoPlayer,
) : (android.content.Context) -> PlayerView {
    override fun invoke(ctx: android.content.Context): PlayerView {
        return PlayerView(ctx).apply {
            player = exoPlayer
            useController = false
            setKeepScreenOn(true)
            // Both focus flags are off, so directional focus never lands on the video surface
            // itself.
            isFocusable = false
            isFocusableInTouchMode = false
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
    }
}
