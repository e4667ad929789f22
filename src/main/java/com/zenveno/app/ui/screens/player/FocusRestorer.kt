/*
 * Decides where remote focus lands in the player after its UI state changes. It first clears every
 * per-control focus flag when controls are hidden. Then, only on TV with the episode drawer
 * closed, it waits briefly and asks one requester for focus.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

internal suspend fun restoreFocus(
    isTV: Boolean,
    playPauseFocusRequester: FocusRequester,
    lockBtnFocusRequester: FocusRequester,
    skipIntroFocusRequester: FocusRequester,
    playerContainerFocusRequester: FocusRequester,
    showControls: androidx.compose.runtime.MutableState<Boolean>,
    isPrevFocused: androidx.compose.runtime.MutableState<Boolean>,
    isPlayFocused: androidx.compose.runtime.MutableState<Boolean>,
    isNextFocused: androidx.compose.runtime.MutableState<Boolean>,
    isResFocused: androidx.compose.runtime.MutableState<Boolean>,
    isSpeedFocused: androidx.compose.runtime.MutableState<Boolean>,
    isEpisodesBtnFocused: androidx.compose.runtime.MutableState<Boolean>,
    isFullscreenBtnFocused: androidx.compose.runtime.MutableState<Boolean>,
    isSliderFocused: androidx.compose.runtime.MutableState<Boolean>,
    isLockBtnFocused: androidx.compose.runtime.MutableState<Boolean>,
    showEpisodeDrawer: androidx.compose.runtime.MutableState<Boolean>,
    isLocked: androidx.compose.runtime.MutableState<Boolean>,
    isInsideIntro: androidx.compose.runtime.State<Boolean>
) {
    // Hidden controls cannot hold focus, so their focus flags are reset on every device, TV or
    // not.
    if (!showControls.value) {
        isPrevFocused.value = false
        isPlayFocused.value = false
        isNextFocused.value = false
        isResFocused.value = false
        isSpeedFocused.value = false
        isEpisodesBtnFocused.value = false
        isFullscreenBtnFocused.value = false
        isSliderFocused.value = false
        isLockBtnFocused.value = false
    }

    // Off TV, or while the drawer is open, nothing past the flag reset runs.
    if (!isTV || showEpisodeDrawer.value) return

    if (!showControls.value || isLocked.value) {
        // Controls shown and locked means only the lock button can be used.
        if (showControls.value && isLocked.value) {
            delay(25)
            // A requester that throws is ignored, leaving focus where it was.
            try { lockBtnFocusRequester.requestFocus() } catch (_: Exception) {}
        } else if (isInsideIntro.value && !isLocked.value) {
            delay(30)
            try { skipIntroFocusRequester.requestFocus() } catch (_: Exception) {}
        } else {
            delay(20)
            try { playerContainerFocusRequester.requestFocus() } catch (_: Exception) {}
        }
    } else {
        // Controls visible and unlocked: focus starts on play/pause.
        delay(25)
        try { playPauseFocusRequester.requestFocus() } catch (_: Exception) {}
    }
}
