/*
 * Same shape as HomeUiState plus an Idle state; Success carries a list of SearchItem results.
 */
package com.zenveno.app.ui.screens.home

import com.zenveno.app.data.model.SearchItem

sealed interface SearchUiState {
    data object Idle : SearchUiState
    data object Loading : SearchUiState
    data class Success(val results: List<SearchItem>) : SearchUiState
    data class Error(val message: String) : SearchUiState
}
