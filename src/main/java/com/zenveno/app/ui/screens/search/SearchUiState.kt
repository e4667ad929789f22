/*
 * Models the search screen's result states: idle, loading, a list of results, or an error message.
 */
package com.zenveno.app.ui.screens.search

import com.zenveno.app.data.model.SearchItem

sealed interface SearchUiState {
    data object Loading : SearchUiState
    data class Success(val results: List<SearchItem>) : SearchUiState
    data class Error(val message: String) : SearchUiState
    data object Idle : SearchUiState
}
