/*
 * Loads the first page of either the ongoing or the completed anime list, chosen by the "listType"
 * navigation argument, and exposes the outcome as a read-only StateFlow of Loading, Success or
 * Error. Construction starts the first load, and later calls to fetchAnimeList can pass
 * forceRefresh through to the repository.
 */
package com.zenveno.app.ui.screens.animelist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenveno.app.data.repository.AnimeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AnimeListViewModel @Inject constructor(
    private val repository: AnimeRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing "listType" argument falls back to "ongoing".
     */
    val listType: String = savedStateHandle.get<String>("listType") ?: "ongoing"
    val listTitle: String = savedStateHandle.get<String>("listTitle") ?: "Daftar Anime"

    private val _uiState = MutableStateFlow<AnimeListUiState>(AnimeListUiState.Loading)
    val uiState: StateFlow<AnimeListUiState> = _uiState

    init {
        fetchAnimeList()
    }

    /**
     * Each call first resets the state to Loading, which hides any list already shown. Calls are
     * not cancelled by later ones, so the load that finishes last sets the final state.
     */
    fun fetchAnimeList(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            _uiState.value = AnimeListUiState.Loading
            try {
                // Any list type other than "ongoing" loads the completed list
                val response = if (listType == "ongoing") {
                    // Only page 1 is requested, so the list never grows past one repository page.
                    repository.getOngoingAnimeList(page = 1, forceRefresh = forceRefresh)
                } else {
                    repository.getCompletedAnimeList(page = 1, forceRefresh = forceRefresh)
                }
                _uiState.value = AnimeListUiState.Success(response.animeList)
            } catch (e: Exception) {
                // An exception with no localized message shows the fixed fallback text instead.
                _uiState.value = AnimeListUiState.Error(e.localizedMessage ?: "Gagal memuat daftar anime")
            }
        }
    }

    fun retry() {
        fetchAnimeList(forceRefresh = true)
    }
}
