/*
 * Maps a back press to closing the innermost open layer, in order: episode drawer, either
 * dropdown, controls, then fullscreen on non-TV devices. Only when none of these is open does it
 * call onBackClick.
 */
package com.zenveno.app.ui.screens.player

internal class BackPressHandler(
    private val isTV: Boolean,
    private val onBackClick: () -> Unit,
    private val showEpisodeDrawer: androidx.compose.runtime.MutableState<Boolean>,
    private val showQualityDropdown: androidx.compose.runtime.MutableState<Boolean>,
    private val showSpeedDropdown: androidx.compose.runtime.MutableState<Boolean>,
    private val showControls: androidx.compose.runtime.MutableState<Boolean>,
    private val isFullscreen: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        when {
            showEpisodeDrawer.value -> showEpisodeDrawer.value = false
            // Both dropdowns close together, even if only one was open.
            showQualityDropdown.value || showSpeedDropdown.value -> {
                showQualityDropdown.value = false
                showSpeedDropdown.value = false
            }
            showControls.value -> showControls.value = false
            // On TV, back never leaves fullscreen and falls through to onBackClick instead.
            isFullscreen.value && !isTV -> isFullscreen.value = false
            else -> onBackClick()
        }
    }
}
