/*
 * Models the player screen as exactly one of these: loading, a loaded episode detail, or an error
 * message.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.EpisodeDetailResponse

sealed interface PlayerUiState {
    data object Loading : PlayerUiState
    data class Success(val data: EpisodeDetailResponse) : PlayerUiState
    data class Error(val message: String) : PlayerUiState
}
