/*
 * Represents genre loading as exactly one of three states: in progress, loaded genres, or an error
 * message.
 */
package com.zenveno.app.ui.screens.search

import com.zenveno.app.data.model.GenreItem

sealed interface GenresUiState {
    data object Loading : GenresUiState
    data class Success(val genres: List<GenreItem>) : GenresUiState
    data class Error(val message: String) : GenresUiState
}
