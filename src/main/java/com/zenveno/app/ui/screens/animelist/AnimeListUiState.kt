/*
 * The three states of the anime list screen: loading, a loaded anime list, or an error message.
 */
package com.zenveno.app.ui.screens.animelist

import com.zenveno.app.data.model.AnimeListItem

sealed interface AnimeListUiState {
    data object Loading : AnimeListUiState
    data class Success(val list: List<AnimeListItem>) : AnimeListUiState
    data class Error(val message: String) : AnimeListUiState
}
