/*
 * The three states the genre screen can be in: loading, a loaded anime list, or an error message.
 */
package com.zenveno.app.ui.screens.genre

import com.zenveno.app.data.model.AnimeListItem

sealed interface GenreUiState {
    data object Loading : GenreUiState
    data class Success(val list: List<AnimeListItem>) : GenreUiState
    data class Error(val message: String) : GenreUiState
}
