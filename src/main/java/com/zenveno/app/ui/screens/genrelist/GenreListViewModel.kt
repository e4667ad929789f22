/*
 * Loads the list of all genres from the repository when created and exposes it as a read-only
 * StateFlow of Loading, Success or Error.
 */
package com.zenveno.app.ui.screens.genrelist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenveno.app.data.repository.AnimeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GenreListViewModel @Inject constructor(
    private val repository: AnimeRepository
) : ViewModel() {

    private val _genresState = MutableStateFlow<GenresUiState>(GenresUiState.Loading)
    /**
     * Exposed as a read-only StateFlow so the screen can observe the state but not set it.
     */
    val genresState: StateFlow<GenresUiState> = _genresState

    init {
        fetchGenres()
    }

    fun fetchGenres() {
        viewModelScope.launch {
            // Every call, including a retry, sets Loading first; after a failure the state stays
            // Error until fetchGenres runs again.
            _genresState.value = GenresUiState.Loading
            try {
                val response = repository.getGenres()
                _genresState.value = GenresUiState.Success(response.genreList)
            } catch (e: Exception) {
                _genresState.value = GenresUiState.Error(
                    e.localizedMessage ?: "Gagal memuat daftar genre"
                )
            }
        }
    }
}
