/*
 * Drives the video player screen: it turns the episode and anime ids from the navigation route
 * into playable stream state and the surrounding episode context. Each value of the
 * current-episode flow, starting with the route's episode, triggers three independent loads: the
 * stream (a completed download first, otherwise the network with mirror and fallback searches),
 * the saved resume position, and anime details with the episode list, prev/next ids, intro-skip
 * interval, related seasons and recommendations. Those loads share the title, thumb and
 * episode-title flows, so whichever finishes first feeds the others' fallbacks. Progress and
 * history writes come from the UI and set a flag that later lets detail loading refresh the
 * history entry.
 */
package com.zenveno.app.ui.screens.player

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.datasource.cache.SimpleCache
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import com.zenveno.app.data.model.EpisodeDetailResponse
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.data.model.MirrorItem
import com.zenveno.app.data.model.MirrorQuality
import com.zenveno.app.data.model.RecommendedAnimeItem
import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.data.remote.AniSkipManager
import com.zenveno.app.data.remote.SkipInterval
import com.zenveno.app.data.repository.AnimeRepository
import com.zenveno.app.download.DownloadRepository
import com.zenveno.app.util.AnimeIdUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLDecoder
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Everything is exposed as read-only StateFlows backed by private mutable ones, so only this class
 * changes player state.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    internal val repository: AnimeRepository,
    savedStateHandle: SavedStateHandle,
    val simpleCache: SimpleCache,
    private val aniSkipManager: AniSkipManager,
    private val downloadRepository: DownloadRepository
) : ViewModel() {

    // Route arguments, URL-decoded and normalized.
    val initialEpisodeId: String = savedStateHandle.get<String>("episodeId")?.let { idStr ->
        AnimeIdUtils.normalizeEpisodeId(URLDecoder.decode(idStr, "UTF-8"))
    } ?: ""
    /**
     * An absent route argument becomes an empty string; several methods treat an empty anime id as
     * "no anime context" and skip history, progress and adjacent-episode work.
     */
    val animeId: String = savedStateHandle.get<String>("animeId")?.let { idStr ->
        AnimeIdUtils.normalizeAnimeId(URLDecoder.decode(idStr, "UTF-8"))
    } ?: ""

    /** The episode currently loaded in the player. Starts at [initialEpisodeId]. */
    private val _currentEpisodeId = MutableStateFlow(initialEpisodeId)
    val currentEpisodeId: StateFlow<String> = _currentEpisodeId

    /**
     * Moves from Loading to Success or Error. After the first Success, later episode switches keep
     * it at Success and signal loading through the video-loading flag instead.
     */
    private val _playerState = MutableStateFlow<PlayerUiState>(PlayerUiState.Loading)
    val playerState: StateFlow<PlayerUiState> = _playerState

    /**
     * Resume position for the current episode, 0 when there is no saved history for it.
     */
    private val _savedProgress = MutableStateFlow(0L)
    val savedProgress: StateFlow<Long> = _savedProgress

    /**
     * Ids of the neighbouring episodes in play order, or null at either end of the list, when the
     * order cannot be worked out, or until the selected episode's details have loaded.
     */
    private val _nextEpisodeId = MutableStateFlow<String?>(null)
    val nextEpisodeId: StateFlow<String?> = _nextEpisodeId

    private val _prevEpisodeId = MutableStateFlow<String?>(null)
    val prevEpisodeId: StateFlow<String?> = _prevEpisodeId

    private val _isVideoLoading = MutableStateFlow(false)
    val isVideoLoading: StateFlow<Boolean> = _isVideoLoading

    private val _playbackSpeed = MutableStateFlow(1.0f)
    val playbackSpeed: StateFlow<Float> = _playbackSpeed

    private val _episodes = MutableStateFlow<List<EpisodeItem>>(emptyList())
    val episodes: StateFlow<List<EpisodeItem>> = _episodes

    /**
     * Cached from anime details or an offline download and reused for history entries and fallback
     * search queries.
     */
    internal val _animeThumb = MutableStateFlow("")
    internal val _animeTitle = MutableStateFlow("")
    val animeTitle: StateFlow<String> = _animeTitle

    private val _animeSynopsis = MutableStateFlow("")
    val animeSynopsis: StateFlow<String> = _animeSynopsis

    private val _currentEpisodeTitle = MutableStateFlow("")
    val currentEpisodeTitle: StateFlow<String> = _currentEpisodeTitle

    /**
     * Filled only when the intro lookup returns a non-null interval for the episode that is still
     * current, and cleared when another episode is selected.
     */
    internal val _introInterval = MutableStateFlow<SkipInterval?>(null)
    val introInterval: StateFlow<SkipInterval?> = _introInterval

    internal val _relatedSeasons = MutableStateFlow<List<RelatedSeasonItem>>(emptyList())
    val relatedSeasons: StateFlow<List<RelatedSeasonItem>> = _relatedSeasons

    internal val _recommendedAnime = MutableStateFlow<List<RecommendedAnimeItem>>(emptyList())
    val recommendedAnime: StateFlow<List<RecommendedAnimeItem>> = _recommendedAnime

    private val _isOfflinePlayback = MutableStateFlow(false)
    val isOfflinePlayback: StateFlow<Boolean> = _isOfflinePlayback

    private val _offlineQualityLabel = MutableStateFlow<String?>(null)
    val offlineQualityLabel: StateFlow<String?> = _offlineQualityLabel

    /**
     * Becomes true on the first history or progress write and is never reset, so later detail
     * loads also refresh the history row.
     */
    private var hasStartedPlayback = false

    /** The stream load of the current episode; selecting another episode cancels it. */
    private var fetchEpisodeJob: Job? = null

    /**
     * Read from the download repository on each access rather than stored here.
     */
    val downloadCache get() = downloadRepository.getDownloadCache()

    init {
        // Every time the active episode changes, fetch the stream and refresh the whole
        // episode context in place.
        viewModelScope.launch {
            // A StateFlow emits its current value to a new collector, so the route's episode
            // starts loading as soon as the view model is created. Each call launches its own
            // coroutine; a newer episode cancels only the older episode's stream load.
            _currentEpisodeId
                .collect { epId ->
                    fetchEpisodeDetail(epId)
                    loadSavedProgress(epId)
                    loadAdjacentEpisodes(epId)
                }
        }
    }

    /** Switch the player to a different episode without leaving the screen. */
    fun selectEpisode(newEpisodeId: String) {
        val normalized = AnimeIdUtils.normalizeEpisodeId(newEpisodeId)
        // Ignores a reselect of the episode already playing, so choosing the current item does not
        // reload it.
        if (normalized == _currentEpisodeId.value) return
        // The previous episode's title, neighbours and intro range do not belong to the new one.
        _currentEpisodeTitle.value = ""
        _nextEpisodeId.value = null
        _prevEpisodeId.value = null
        _introInterval.value = null
        _currentEpisodeId.value = normalized
    }

    /**
     * Offline copies win over network streams. Online, the resolved mirror link is used, then a
     * fallback search, and only if nothing playable is found is an Error shown, and only when no
     * Success is on screen.
     */
    fun fetchEpisodeDetail(epId: String = _currentEpisodeId.value) {
        // Reached when the route had no episode id, which leaves the initial id empty.
        if (epId.isEmpty()) {
            _playerState.value = PlayerUiState.Error("ID Episode tidak valid")
            return
        }
        fetchEpisodeJob?.cancel()
        fetchEpisodeJob = viewModelScope.launch {
            // Only reset to full-screen Loading when nothing is shown yet; otherwise keep the
            // current player visible and mark the video as loading.
            val current = _playerState.value
            if (current is PlayerUiState.Success) {
                _isVideoLoading.value = true
                // Clear the previous episode's stream while the next one loads.
                _playerState.value = PlayerUiState.Success(current.data.copy(linkStream = null))
            } else {
                _playerState.value = PlayerUiState.Loading
            }
            try {
                try {
                    // Reset before each load so a previous offline episode's badge does not linger
                    // on an online one.
                    _isOfflinePlayback.value = false
                    _offlineQualityLabel.value = null

                    val completedDownload = downloadRepository.getCompletedDownload(epId)
                    if (completedDownload != null) {
                        // Builds a single-mirror response from the local file, so the player UI
                        // can treat offline and online playback the same way.
                        val localQuality = inferResolutionLabel(completedDownload.qualityLabel, completedDownload.streamUrl)
                        _isOfflinePlayback.value = true
                        _offlineQualityLabel.value = localQuality
                        _animeTitle.value = completedDownload.animeTitle
                        _currentEpisodeTitle.value = completedDownload.episodeTitle
                        _animeThumb.value = completedDownload.thumb
                        val localMirrors = listOf(MirrorItem(localQuality, completedDownload.streamUrl))
                        val localResponse = EpisodeDetailResponse(
                            completedDownload.episodeTitle,
                            completedDownload.episodeId,
                            completedDownload.streamUrl,
                            MirrorQuality(localQuality, localMirrors),
                            null,
                            null,
                            null
                        )
                        _playerState.value = PlayerUiState.Success(localResponse)
                        // Returning here skips the network calls, and the finally block still
                        // clears the video-loading flag.
                        return@launch
                    }

                    val episodeDetail = repository.getEpisodeDetail(epId)
                    // May replace the episode's own link with a mirror stream. A blank link or "-"
                    // is treated throughout as "no stream".
                    var resolvedItem = autoResolveVidhideOrFallback(episodeDetail)
                    if (resolvedItem.linkStream.isNullOrBlank() || resolvedItem.linkStream == "-") {
                        // The search title comes from the anime title flow, else a fresh
                        // anime-detail fetch (failures give ""), else the episode's own title as
                        // the last resort.
                        val searchTitle = _animeTitle.value.ifBlank {
                            if (animeId.isBlank()) "" else runCatching { repository.getAnimeDetail(animeId).title }.getOrDefault("")
                        }.ifBlank { resolvedItem.title }
                        val searchEpisode = resolvedItem.title.ifBlank { _currentEpisodeTitle.value }
                        val fallbackItem = repository.findFallbackEpisodeStream(
                            animeTitle = searchTitle,
                            episodeTitle = searchEpisode,
                            failedEpisodeId = epId
                        )
                        // The fallback is adopted only if it carries a real link; otherwise the
                        // unplayable result is still published as Success.
                        if (fallbackItem != null && !fallbackItem.linkStream.isNullOrBlank() && fallbackItem.linkStream != "-") {
                            resolvedItem = fallbackItem
                        }
                    }
                    _playerState.value = PlayerUiState.Success(resolvedItem)
                    // With an anime id, the intro lookup is triggered from adjacent-episode
                    // loading instead; this path covers episodes opened without one, using the
                    // episode title for both the anime and the episode query.
                    if (animeId.isEmpty() && _introInterval.value == null && resolvedItem.title.isNotBlank()) {
                        loadIntroSkipTimes(resolvedItem.title, resolvedItem.title, epId)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Try a fallback stream for the same episode before surfacing an error.
                    val fallbackQuery = _animeTitle.value.ifBlank {
                        if (animeId.isBlank()) "" else runCatching { repository.getAnimeDetail(animeId).title }.getOrDefault("")
                    }
                    // A blank query skips the fallback search altogether, so a lookup failure
                    // without any known title goes straight to the error branch.
                    val fallback = if (fallbackQuery.isBlank()) {
                        null
                    } else {
                        repository.findFallbackEpisodeStream(
                            animeTitle = fallbackQuery,
                            episodeTitle = _currentEpisodeTitle.value.ifBlank { epId },
                            failedEpisodeId = epId
                        )
                    }
                    // If nothing is found while a Success is showing, that state (with its stream
                    // cleared at the start) is left as it was instead of being replaced by Error.
                    if (fallback != null && !fallback.linkStream.isNullOrBlank() && fallback.linkStream != "-") {
                        _playerState.value = PlayerUiState.Success(fallback)
                    } else if (_playerState.value !is PlayerUiState.Success) {
                        // No fallback available and nothing already playing — show a single generic line.
                        _playerState.value = PlayerUiState.Error(
                            "Video gagal dimuat. Pastikan koneksi internet aktif, atau buka Koleksi → Unduhan untuk menonton video offline."
                        )
                    }
                }
            } finally {
                // Runs on every exit path, including the offline early return and the error
                // branch, but leaves the flag to the newer load when this one was cancelled.
                if (isActive) _isVideoLoading.value = false
            }
        }
    }

    /**
     * Two passes over the mirrors in group order 2, 3, 1: first the preferred hosts, then, if the
     * episode's own link is missing, every mirror. The first usable URL replaces the link in a
     * copy; otherwise the detail comes back unchanged.
     */
    private suspend fun autoResolveVidhideOrFallback(episodeDetail: EpisodeDetailResponse): EpisodeDetailResponse {
        val mirrorsToTry = mutableListOf<MirrorItem>()
        val allMirrors = mutableListOf<MirrorItem>()

        // Case-insensitive; any host containing "hide" also matches.
        fun filterVidhide(list: List<MirrorItem>): List<MirrorItem> =
            list.filter { it.host.contains("vidhide", true) || it.host.contains("hide", true) || it.id.contains("vidhide", true) }

        episodeDetail.mirror2?.mirrorList?.let { mirrorsToTry.addAll(filterVidhide(it)) }
        episodeDetail.mirror3?.mirrorList?.let { mirrorsToTry.addAll(filterVidhide(it)) }
        episodeDetail.mirror1?.mirrorList?.let { mirrorsToTry.addAll(filterVidhide(it)) }

        episodeDetail.mirror2?.mirrorList?.let { allMirrors.addAll(it) }
        episodeDetail.mirror3?.mirrorList?.let { allMirrors.addAll(it) }
        episodeDetail.mirror1?.mirrorList?.let { allMirrors.addAll(it) }

        // A failing mirror request is swallowed and the next candidate is tried, so a single
        // broken host does not abort resolution.
        for (mirror in mirrorsToTry) {
            if (mirror.id.isNullOrBlank() || mirror.id == "-") continue
            try {
                val mirrorResponse = repository.getMirrorStream(animeId, mirror.id)
                // A response's linkStream is preferred, and streamLink is used only when
                // linkStream is null.
                val url = mirrorResponse.linkStream ?: mirrorResponse.streamLink
                if (!url.isNullOrBlank() && url != "-") return episodeDetail.copy(linkStream = url)
            } catch (_: Exception) {}
        }

        // The episode's own link is only checked after the preferred mirrors have been tried, so
        // those mirrors take priority over it.
        if (!episodeDetail.linkStream.isNullOrBlank() && episodeDetail.linkStream != "-") {
            return episodeDetail
        }

        // This pass includes the preferred mirrors again, so a mirror that failed above is
        // requested a second time.
        for (mirror in allMirrors) {
            if (mirror.id.isNullOrBlank() || mirror.id == "-") continue
            try {
                val mirrorResponse = repository.getMirrorStream(animeId, mirror.id)
                val url = mirrorResponse.linkStream ?: mirrorResponse.streamLink
                if (!url.isNullOrBlank() && url != "-") return episodeDetail.copy(linkStream = url)
            } catch (_: Exception) {}
        }

        return episodeDetail
    }

    /**
     * No history row for the episode gives 0, so playback starts from the beginning.
     */
    internal fun loadSavedProgress(epId: String = _currentEpisodeId.value) {
        viewModelScope.launch {
            val history = repository.getContinueWatchingForEpisode(epId)
            _savedProgress.value = history?.progress ?: 0L
        }
    }

    /** Records the opened anime in local watch history once the player has started. */
    fun recordWatchHistory(fallbackTitle: String = "") {
        // Without an anime id there is no key for the history row, so nothing is written.
        if (animeId.isEmpty()) return
        hasStartedPlayback = true
        // Example: empty title flow and fallbackTitle "" give the fixed placeholder title.
        val title = _animeTitle.value.ifBlank { fallbackTitle }.ifBlank { "Tanpa Judul" }
        val thumb = _animeThumb.value
        viewModelScope.launch {
            repository.insertHistory(
                HistoryEntity(
                    id = animeId,
                    title = title,
                    thumb = thumb
                )
            )
        }
    }

    /**
     * Uses the caller's titles and thumb, not the flows, and the current episode id at call time.
     * Continue-watching is saved before the history entry, one after the other in a single
     * coroutine.
     */
    fun saveProgress(progress: Long, duration: Long, animeTitle: String, episodeTitle: String, thumb: String) {
        val epId = _currentEpisodeId.value
        if (epId.isEmpty() || animeId.isEmpty()) return
        hasStartedPlayback = true
        viewModelScope.launch {
            repository.insertContinueWatching(
                ContinueWatchingEntity(
                animeId = animeId,
                animeTitle = animeTitle,
                episodeTitle = episodeTitle,
                thumb = thumb,
                episodeId = epId,
                progress = progress,
                duration = duration
                )
            )
            repository.insertHistory(
                HistoryEntity(
                    id = animeId,
                    title = animeTitle,
                    thumb = thumb
                )
            )
        }
    }

    /**
     * Does nothing unless a stream is already shown. A failed request leaves the current link in
     * place.
     */
    fun switchMirror(mirrorId: String) {
        viewModelScope.launch {
            val current = _playerState.value
            if (current is PlayerUiState.Success) {
                try {
                    val response = repository.getMirrorStream(animeId, mirrorId)
                    _playerState.value = PlayerUiState.Success(
                        current.data.copy(linkStream = response.linkStream ?: response.streamLink)
                    )
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * Stored as given, with no range check.
     */
    fun setPlaybackSpeed(speed: Float) {
        _playbackSpeed.value = speed
    }

    /**
     * Without an anime id the episode list, neighbours, related content and the anime-based intro
     * lookup are all skipped. Any failure in the detail fetch leaves the earlier values untouched.
     */
    internal fun loadAdjacentEpisodes(epId: String = _currentEpisodeId.value) {
        if (animeId.isEmpty()) return
        viewModelScope.launch {
            try {
                val animeDetail = repository.getAnimeDetail(animeId)
                _animeThumb.value = animeDetail.thumb ?: ""
                _animeTitle.value = animeDetail.title
                _animeSynopsis.value = animeDetail.synopsis ?: ""
                // Refreshes the history row with the authoritative title and thumb once playback
                // has begun.
                if (hasStartedPlayback && animeDetail.title.isNotBlank()) {
                    repository.insertHistory(
                        HistoryEntity(
                            id = animeId,
                            title = animeDetail.title,
                            thumb = animeDetail.thumb ?: ""
                        )
                    )
                }

                val episodeList = animeDetail.episodeList ?: emptyList()
                _episodes.value = episodeList

                // Both sides are normalized so ids that differ only in form still match.
                val currentEpisode = episodeList.firstOrNull {
                    AnimeIdUtils.normalizeEpisodeId(it.id) == AnimeIdUtils.normalizeEpisodeId(epId)
                }
                if (currentEpisode != null) {
                    _currentEpisodeTitle.value = currentEpisode.title
                }
                // Falls back to the raw episode id as the episode title when the episode is not in
                // the list.
                loadIntroSkipTimes(
                    animeTitle = animeDetail.title,
                    episodeTitle = currentEpisode?.title ?: epId,
                    episodeId = epId
                )
                // Related seasons and recommendations load concurrently with the rest.
                launch {
                    try {
                        RelatedSeasonsLoader(this@PlayerViewModel, animeDetail).load()
                    } catch (_: Exception) {}
                }
                launch {
                    try {
                        RecommendationsLoader(this@PlayerViewModel, animeDetail).load()
                    } catch (_: Exception) {}
                }

                // Play order is inferred from the numbers in the first and last titles. Example:
                // first "Episode 12", last "Episode 1" gives 12 < 1 false, a descending list, so
                // from index 3 the next episode is at index 2 and the previous one at index 4.
                val currentIndex = episodeList.indexOfFirst {
                    AnimeIdUtils.normalizeEpisodeId(it.id) == AnimeIdUtils.normalizeEpisodeId(epId)
                }
                if (currentIndex != -1 && episodeList.size > 1) {
                    val firstNum = extractEpisodeNumFromTitle(episodeList.first().title)
                    val lastNum = extractEpisodeNumFromTitle(episodeList.last().title)
                    // Equal numbers, including both titles lacking digits (0 and 0), are treated
                    // as descending.
                    val isAscending = firstNum < lastNum

                    val nextIndex = if (isAscending) currentIndex + 1 else currentIndex - 1
                    val prevIndex = if (isAscending) currentIndex - 1 else currentIndex + 1

                    _nextEpisodeId.value = if (nextIndex in episodeList.indices) episodeList[nextIndex].id else null
                    _prevEpisodeId.value = if (prevIndex in episodeList.indices) episodeList[prevIndex].id else null
                } else {
                    _nextEpisodeId.value = null
                    _prevEpisodeId.value = null
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Checked from highest to lowest resolution against the label and the URL together. Example:
     * label "HD" and a URL ending "_720.mp4" give "720p"; without any of the four numbers, the
     * label or else "Offline" is returned.
     */
    private fun inferResolutionLabel(qualityLabel: String, streamUrl: String): String {
        val raw = "$qualityLabel $streamUrl".lowercase(Locale.ROOT)
        return when {
            "1080" in raw -> "1080p"
            "720" in raw -> "720p"
            "480" in raw -> "480p"
            "360" in raw -> "360p"
            else -> qualityLabel.ifBlank { "Offline" }
        }
    }

    /**
     * Bracketed tags and "(720p)" style suffixes are removed first, then the last number is taken.
     * Example: "[Sub] S2_Episode 05 (1080p)" gives " S2 Episode 05 " and the result 5; a title
     * without digits gives 0.
     */
    private fun extractEpisodeNumFromTitle(title: String): Int {
        val cleaned = title
            .replace(Regex("\\[.*?\\]"), "")
            .replace(Regex("\\(\\d+p\\)"), "")
            .replace("_", " ")
        val nums = Regex("""\d+""").findAll(cleaned).map { it.value }.toList()
        return nums.lastOrNull()?.toIntOrNull() ?: 0
    }

    /**
     * Failures are swallowed, so a missing or failing lookup just leaves no skip interval.
     */
    private fun loadIntroSkipTimes(animeTitle: String, episodeTitle: String, episodeId: String) {
        viewModelScope.launch {
            try {
                val episodeNumber = aniSkipManager.extractEpisodeNumber(episodeTitle, episodeId)
                val skipInterval = aniSkipManager.getIntroSkipInterval(animeTitle, episodeNumber)
                // Drops results that come back after the user has already moved to another
                // episode.
                if (episodeId == _currentEpisodeId.value && skipInterval != null) {
                    _introInterval.value = skipInterval
                }
            } catch (_: Exception) {
            }
        }
    }

}
