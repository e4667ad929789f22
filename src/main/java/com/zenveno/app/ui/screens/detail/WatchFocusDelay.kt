/*
 * Does nothing off TV; on TV it waits 80 ms and asks the watch button for focus only when a target
 * episode exists, swallowing any requestFocus exception.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// On TV, focus the watch button first and only then let the top bar take focus.
internal suspend fun requestWatchFocusDelayed(
    isTV: Boolean,
    targetWatchEpisodeId: String?,
    watchBtnFocusRequester: FocusRequester,
    allowTopBarFocus: MutableState<Boolean>,
) {
    if (!isTV) return
    if (targetWatchEpisodeId != null) {
        delay(80)
        try { watchBtnFocusRequester.requestFocus() } catch (e: Exception) {}
    }
    // Runs whether or not focus was requested, so allowTopBarFocus turns true about 330 ms after
    // the call with a target, or 250 ms without one.
    delay(250)
    allowTopBarFocus.value = true
}
