/*
 * Drives the home screen: it loads the home feed into a Loading/Success/Error state and runs a
 * debounced anime search with its own state. It also exposes the active source, the enabled remote
 * servers and the continue-watching list as state flows. Those three stay collected until five
 * seconds after the last subscriber leaves. Construction starts the first home load and the search
 * pipeline. Every home load, from fetchHome or setActiveSource, goes through one shared job, so
 * starting a new load cancels the one in flight.
 */
package com.zenveno.app.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.pref.PreferencesManager
import com.zenveno.app.data.remote.RemoteConfigRepository
import com.zenveno.app.data.remote.RemoteServerEntry
import com.zenveno.app.data.repository.AnimeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repository: AnimeRepository,
    private val preferencesManager: PreferencesManager,
    private val remoteConfigRepository: RemoteConfigRepository
) : ViewModel() {

    // Home feed
    private val _homeState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val homeState: StateFlow<HomeUiState> = _homeState

    // Sumber aktif (dari prefs)
    val activeSource: StateFlow<String> = preferencesManager.activeSourceFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "samehadaku")

    // Daftar server aktif dari remote config
    val availableServers: StateFlow<List<RemoteServerEntry>> = remoteConfigRepository.configFlow
        .map { it.servers.filter { s -> s.enabled } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Continue watching list
    val continueWatchingList: StateFlow<List<ContinueWatchingEntity>> =
        repository.getDeduplicatedContinueWatchingList()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Search
    private val _searchState = MutableStateFlow<SearchUiState>(SearchUiState.Idle)
    val searchState: StateFlow<SearchUiState> = _searchState

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    /**
     * This is kept so each new home load can cancel the previous one before its result can
     * overwrite newer state.
     */
    private var fetchHomeJob: Job? = null

    init {
        fetchHome()
        setupSearchDebounce()
    }

    /**
     * This returns the label of the enabled server whose id matches, or the fallback when none
     * matches, including while availableServers is still empty.
     */
    private fun friendlyServerLabel(sourceId: String): String {
        val servers = availableServers.value
        return servers.firstOrNull { it.id == sourceId }?.label
            ?: "Server"
    }

    /**
     * Ganti server — update prefs lalu refetch Home dengan source baru.
     */
    fun setActiveSource(source: String) {
        fetchHomeJob?.cancel()
        fetchHomeJob = viewModelScope.launch {
            _homeState.value = HomeUiState.Loading
            // The preference is saved before the fetch, so the new source stays selected even if
            // the fetch below fails.
            preferencesManager.setActiveSource(source)
            try {
                val home = repository.getHome(true, false)
                _homeState.value = HomeUiState.Success(home)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val label = friendlyServerLabel(source)
                _homeState.value = HomeUiState.Error(
                    "$label sedang gangguan atau tidak dapat dijangkau saat ini. " +
                    "Coba lagi nanti atau pilih server lain."
                )
            }
        }
    }

    /**
     * Home feed.
     *
     * @param refreshConfig kalau true, remote config di-refresh dulu (kegagalannya diabaikan).
     */
    fun fetchHome(forceRefresh: Boolean = false, refreshConfig: Boolean = forceRefresh) {
        fetchHomeJob?.cancel()
        fetchHomeJob = viewModelScope.launch {
            _homeState.value = HomeUiState.Loading
            
            if (refreshConfig) {
                // Any failure of the config refresh is swallowed so the home load still runs.
                runCatching {
                    remoteConfigRepository.forceRefresh()
                }
            }
            
            try {
                // The second argument is always the inverse of the first: fetchHome(false) calls
                // getHome(false, true) and fetchHome(true) calls getHome(true, false).
                val home = repository.getHome(forceRefresh, !forceRefresh)
                _homeState.value = HomeUiState.Success(home)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A forced refresh reports the server-unavailable text naming the active source. A
                // normal load shows the exception message, or a generic text when that is null.
                _homeState.value = HomeUiState.Error(
                    if (forceRefresh)
                        "${friendlyServerLabel(preferencesManager.getActiveSource())} sedang gangguan atau " +
                        "tidak dapat dijangkau saat ini. Coba lagi nanti atau pilih server lain."
                    else e.localizedMessage ?: "Gagal mengambil data anime"
                )
            }
        }
    }

    fun deleteContinueWatching(item: ContinueWatchingEntity) {
        viewModelScope.launch {
            // Menghapus seluruh grup dari baris ini.
            repository.deleteContinueWatchingGroup(item)
        }
    }

    // ----------------------------------------------------------------------------------------
    // Search

    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query
        // A blank query resets the state at once; the pipeline passes it on without waiting, so
        // a search still running is cancelled and cannot overwrite Idle.
        if (query.isBlank()) {
            _searchState.value = SearchUiState.Idle
        }
    }

    fun clearSearch() = onSearchQueryChanged("")

    fun retrySearch() {
        // Retry searches the trimmed current query directly, skipping the debounce and the
        // distinct check, so the same query can be searched again.
        val query = _searchQuery.value
        if (query.isNotBlank()) {
            viewModelScope.launch {
                performSearch(query.trim())
            }
        }
    }

    @OptIn(kotlinx.coroutines.FlowPreview::class)
    private fun setupSearchDebounce() {
        // This waits 500 ms after the last change (a blank query goes on at once), skips a query
        // equal to the last one that passed and searches only non-blank ones, so a query cleared
        // and typed again is searched again. Typing "na", "nar", "naru" within 500 ms searches
        // only "naru". collectLatest cancels a running search when a newer query arrives.
        viewModelScope.launch {
            _searchQuery
                .debounce { if (it.isBlank()) 0L else 500L }
                .distinctUntilChanged()
                .collectLatest { query: String ->
                    if (query.isNotBlank()) performSearch(query)
                }
        }
    }

    /**
     * The state is set to Loading first, then to Success with the result's searchResults, or to
     * Error with the exception message or a fallback text.
     */
    private suspend fun performSearch(query: String) {
        _searchState.value = SearchUiState.Loading
        try {
            val result = repository.searchAnime(query)
            _searchState.value = SearchUiState.Success(result.searchResults)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _searchState.value = SearchUiState.Error(e.localizedMessage ?: "Pencarian gagal")
        }
    }
}
