/*
 * Lists the three states of the genre list screen, holding the loaded genres or an error message.
 */
package com.zenveno.app.ui.screens.genrelist

import com.zenveno.app.data.model.GenreItem

sealed interface GenresUiState {
    data object Loading : GenresUiState
    data class Success(val genres: List<GenreItem>) : GenresUiState
    data class Error(val message: String) : GenresUiState
}
