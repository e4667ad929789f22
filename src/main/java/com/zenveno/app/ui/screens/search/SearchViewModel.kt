/*
 * Holds the search screen's state: a genre list loaded at creation and a text search driven by the
 * query flow. Each keystroke goes through onSearchQueryChanged into the query flow, and a
 * collector started in init debounces it and calls performSearch. performSearch writes Loading,
 * then Success or Error, into searchState, and genres follow the same pattern in their own flow.
 */
package com.zenveno.app.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenveno.app.data.repository.AnimeRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: AnimeRepository
) : ViewModel() {

    private val _genresState = MutableStateFlow<GenresUiState>(GenresUiState.Loading)
    val genresState: StateFlow<GenresUiState> = _genresState

    private val _searchState = MutableStateFlow<SearchUiState>(SearchUiState.Idle)
    val searchState: StateFlow<SearchUiState> = _searchState

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    /**
     * The initial empty query is never searched, so creation triggers only the genre request and
     * no search.
     */
    init {
        fetchGenres()
        setupSearchDebounce()
    }

    fun fetchGenres() {
        viewModelScope.launch {
            // Resetting to Loading first means a repeated call, such as a retry after Error, shows
            // progress again.
            _genresState.value = GenresUiState.Loading
            try {
                val response = repository.getGenres()
                _genresState.value = GenresUiState.Success(response.genreList)
            } catch (e: Exception) {
                _genresState.value = GenresUiState.Error(e.localizedMessage ?: "Gagal memuat daftar genre")
            }
        }
    }

    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query
        // Blank queries never reach performSearch, so the reset to Idle has to happen here,
        // immediately; the pipeline passes them on at once to cancel a search still running.
        if (query.isBlank()) {
            _searchState.value = SearchUiState.Idle
        }
    }

    // Searches only once typing has settled and the query is non-blank.
    @OptIn(FlowPreview::class)
    private fun setupSearchDebounce() {
        viewModelScope.launch {
            // For example, typing "nar" then "naru" within 500 ms emits only "naru", and
            // collectLatest cancels a still-running search when a newer query arrives. A blank
            // query goes on at once and is not searched, so a query cleared and typed again is
            // searched again.
            _searchQuery
                .debounce { if (it.isBlank()) 0L else 500L }
                .distinctUntilChanged()
                .collectLatest { query ->
                    if (query.isNotBlank()) performSearch(query)
                }
        }
    }

    private suspend fun performSearch(query: String) {
        _searchState.value = SearchUiState.Loading
        try {
            val response = repository.searchAnime(query)
            _searchState.value = SearchUiState.Success(response.searchResults)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _searchState.value = SearchUiState.Error(e.localizedMessage ?: "Pencarian gagal")
        }
    }
}
