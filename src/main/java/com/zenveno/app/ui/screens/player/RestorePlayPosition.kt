/*
 * Sets the play position to the saved progress only when the current episode id differs from the
 * last loaded one. It does not record the current id as loaded.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun restorePlayPosition(
    lastLoadedEpisodeIdDelegate: MutableState<String>,
    currentEpisodeIdDelegate: State<String>,
    savedProgressDelegate: State<Long>,
    playPositionDelegate: MutableLongState
) {
    val lastLoaded = lastLoadedEpisodeIdDelegate.value
    val currentId = currentEpisodeIdDelegate.value
    if (lastLoaded != currentId) {
        playPositionDelegate.longValue = savedProgressDelegate.value
    }
}
