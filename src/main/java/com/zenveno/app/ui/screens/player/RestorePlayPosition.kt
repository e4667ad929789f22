/*
 * Sets the play position to the saved progress only when the current episode id differs from the
 * last loaded one. It does not record the current id as loaded.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun restorePlayPosition(
    lastLoadedEpisodeId: MutableState<String>,
    currentEpisodeId: State<String>,
    savedProgress: State<Long>,
    playPosition: MutableLongState
) {
    val lastLoaded = lastLoadedEpisodeId.value
    val currentId = currentEpisodeId.value
    if (lastLoaded != currentId) {
        playPosition.longValue = savedProgress.value
    }
}
