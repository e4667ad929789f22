/*
 * Exposes favorites, watch history, continue-watching entries and downloads to the history screen
 * as StateFlows, and passes user actions on to the two repositories. Each list starts as
 * emptyList(). Each list keeps its upstream collected for five seconds after its last subscriber
 * leaves, so a short gap such as a rotation does not restart the source flow. Pause and resume
 * calls run directly on the caller's thread. Deletions and clearing are launched as coroutines in
 * viewModelScope.
 */
package com.zenveno.app.ui.screens.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import com.zenveno.app.data.repository.AnimeRepository
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.download.DownloadRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val repository: AnimeRepository,
    private val downloadRepository: DownloadRepository
) : ViewModel() {

    val favorites: StateFlow<List<FavoriteEntity>> = repository.getFavorites()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val history: StateFlow<List<HistoryEntity>> = repository.getHistory()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val continueWatchingList: StateFlow<List<ContinueWatchingEntity>> = repository.getContinueWatchingList()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val downloads: StateFlow<List<DownloadItemUi>> = downloadRepository.downloadsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * This is not a flow. The pair is read once per call, so the UI sees a new value only when it
     * calls again after downloads change.
     */
    fun getStorageSummary(): Pair<Long, Long> = downloadRepository.getStorageSummary()

    fun pauseDownload(episodeId: String) {
        downloadRepository.pauseDownload(episodeId)
    }

    fun resumeDownload(episodeId: String) {
        downloadRepository.resumeDownload(episodeId)
    }
    
    /**
     * Launched in viewModelScope, so the removal is cancelled if the ViewModel is cleared before
     * it finishes.
     */
    fun deleteDownload(episodeId: String) {
        viewModelScope.launch {
            downloadRepository.removeDownload(episodeId)
        }
    }

    fun clearAllHistory() {
        viewModelScope.launch { repository.clearHistory() }
    }

    fun deleteHistoryItem(id: String) {
        viewModelScope.launch { repository.deleteHistory(id) }
    }

    fun deleteContinueWatchingItem(episodeId: String) {
        viewModelScope.launch { repository.deleteContinueWatching(episodeId) }
    }
}
