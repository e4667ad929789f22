/*
 * Reads a genre id and name from the navigation arguments, URL-decodes them, and loads that
 * genre's anime from the repository. The result is exposed as a StateFlow that moves from Loading
 * to Success or Error. The load starts in init and can be repeated by calling fetchAnimeByGenre
 * again.
 */
package com.zenveno.app.ui.screens.genre

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenveno.app.data.repository.AnimeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLDecoder
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GenreViewModel @Inject constructor(
    private val repository: AnimeRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val genreId: String
    val genreName: String

    private val _genreState = MutableStateFlow<GenreUiState>(GenreUiState.Loading)
    val genreState: StateFlow<GenreUiState> = _genreState
    
    /**
     * Page number sent with each request; it starts at the first page.
     */
    private var currentPage = 1

    init {
        val rawId = savedStateHandle.get<String>("genreId")
        // Arguments arrive URL-encoded, so they are decoded before use; a missing id becomes
        // empty, which the check in fetchAnimeByGenre treats as absent.
        genreId = if (rawId != null) URLDecoder.decode(rawId, "UTF-8") else ""

        val rawName = savedStateHandle.get<String>("genreName")
        // A missing name falls back to the placeholder "Genre", which the validity check counts as
        // no name.
        genreName = if (rawName != null) URLDecoder.decode(rawName, "UTF-8") else "Genre"

        fetchAnimeByGenre()
    }

    fun fetchAnimeByGenre() {
        // Fails fast only when neither value is usable. For example, id "" with name "Genre" gives
        // Error and sends no request, but id "" with name "Action" still fetches, because the
        // repository receives both values.
        if (genreId.isEmpty() && (genreName.isEmpty() || genreName == "Genre")) {
            _genreState.value = GenreUiState.Error("ID Genre tidak valid")
            return
        }

        viewModelScope.launch {
            // Set to Loading first so a retry after an Error shows progress again.
            _genreState.value = GenreUiState.Loading
            try {
                val response = repository.getAnimeByGenre(genreId, genreName, currentPage)
                _genreState.value = GenreUiState.Success(response.animeList)
            } catch (e: Exception) {
                _genreState.value = GenreUiState.Error(
                    e.localizedMessage ?: "Gagal memuat anime untuk genre ini"
                )
            }
        }
    }
}
