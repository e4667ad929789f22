/*
 * Drives the anime detail screen: it reads an anime id from the navigation arguments, loads the
 * detail and its related seasons, tracks whether the anime is a favorite, and runs the episode
 * download flow. Each piece of UI state is a private MutableStateFlow exposed read-only, and
 * continue-watching entries and downloads are mirrored from repository flows. The download flow
 * has a fixed order: openDownloadPicker fetches the episode, builds deduplicated quality options
 * and publishes Ready. confirmDownload then takes one option, turns a mirror id into a URL when
 * needed, and starts the download, and the picker ends in Hidden or Error.
 */
package com.zenveno.app.ui.screens.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.data.model.MirrorItem
import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.data.repository.AnimeRepository
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.download.DownloadRepository
import com.zenveno.app.util.AnimeIdUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLDecoder
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DetailViewModel @Inject constructor(
    private val repository: AnimeRepository,
    private val downloadRepository: DownloadRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The argument is URL-decoded and then normalized, so "+" in the raw value becomes a space. A
     * missing argument yields an empty id, which fetchDetail reports as an error instead of
     * calling the repository.
     */
    val animeId: String = savedStateHandle.get<String>("animeId")?.let {
        val decoded = URLDecoder.decode(it, "UTF-8")
        AnimeIdUtils.normalizeAnimeId(decoded)
    } ?: ""

    private val _detailState = MutableStateFlow<DetailUiState>(DetailUiState.Loading)
    val detailState: StateFlow<DetailUiState> = _detailState

    private val _isFavorite = MutableStateFlow(false)
    val isFavorite: StateFlow<Boolean> = _isFavorite

    /**
     * WhileSubscribed(5000) keeps the upstream query alive for five seconds after the last
     * collector leaves, so a quick resubscription, such as after a configuration change, does not
     * restart it.
     */
    val continueWatchingList: StateFlow<List<ContinueWatchingEntity>> = repository.getContinueWatchingList()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Downloads are keyed by episode id so the episode list can look up each row's download. If
     * two items share an episode id, associateBy keeps the last one.
     */
    val downloadsByEpisodeId: StateFlow<Map<String, DownloadItemUi>> = downloadRepository.downloadsFlow
        .map { items -> items.associateBy { it.entity.episodeId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    private val _downloadPickerState = MutableStateFlow<DownloadPickerState>(DownloadPickerState.Hidden)
    val downloadPickerState: StateFlow<DownloadPickerState> = _downloadPickerState.asStateFlow()

    private val _relatedSeasons = MutableStateFlow<List<RelatedSeasonItem>>(emptyList())
    val relatedSeasons: StateFlow<List<RelatedSeasonItem>> = _relatedSeasons.asStateFlow()

    /**
     * Both calls only launch coroutines on viewModelScope, so the detail load and the favorite
     * lookup run concurrently.
     */
    init {
        fetchDetail()
        checkFavorite()
    }

    /**
     * The screen can call this again to retry. Each call resets the state to Loading before the
     * fetch.
     */
    fun fetchDetail() {
        if (animeId.isEmpty()) {
            _detailState.value = DetailUiState.Error("ID Anime tidak valid")
            return
        }
        viewModelScope.launch {
            _detailState.value = DetailUiState.Loading
            try {
                val data = repository.getAnimeDetail(animeId)
                _detailState.value = DetailUiState.Success(data)
                // Related seasons load in a child coroutine after Success is already published, so
                // the detail shows without waiting for them. Any failure becomes an empty list and
                // never turns the screen into an Error.
                launch {
                    _relatedSeasons.value = runCatching {
                        repository.getRelatedSeasons(
                            currentAnimeId = data.animeId.ifBlank { animeId },
                            currentTitle = data.title,
                            currentThumb = data.thumb.orEmpty(),
                            currentType = data.type.orEmpty()
                        )
                    }.getOrDefault(emptyList())
                }
            } catch (e: Exception) {
                _detailState.value = DetailUiState.Error(e.localizedMessage ?: "Gagal mengambil data detail anime")
            }
        }
    }

    private fun checkFavorite() {
        viewModelScope.launch {
            _isFavorite.value = repository.isFavorite(animeId)
        }
    }

    /**
     * Whether to insert or delete is chosen from the cached flag, not from a fresh repository
     * query. The entity is stored under the navigation id, and null detail fields are saved as
     * empty strings.
     */
    fun toggleFavorite(detail: DetailResponse) {
        viewModelScope.launch {
            if (!_isFavorite.value) {
                val favoriteEntity = FavoriteEntity(
                    id = animeId,
                    title = detail.title.ifBlank { "Tanpa Judul" },
                    thumb = detail.thumb ?: "",
                    score = detail.score ?: "",
                    type = detail.type ?: "",
                    status = detail.status ?: ""
                )
                // The flag flips only after the repository call returns. If the write throws, the
                // flag keeps its old value.
                repository.insertFavorite(favoriteEntity)
                _isFavorite.value = true
            } else {
                repository.deleteFavorite(animeId)
                _isFavorite.value = false
            }
        }
    }

    /**
     * The id is normalized once, so the same value is used both for the episode fetch and for the
     * episodeId carried in the Ready state.
     */
    fun openDownloadPicker(episode: EpisodeItem, displayTitle: String) {
        val normalizedEpisodeId = AnimeIdUtils.normalizeEpisodeId(episode.id)
        viewModelScope.launch {
            _downloadPickerState.value = DownloadPickerState.Loading(displayTitle)
            try {
                val detail = repository.getEpisodeDetail(normalizedEpisodeId)
                val options = mutableListOf<DownloadQualityOption>()
                val seenUrls = mutableSetOf<String>()

                // Groups are read in the order mirror3, mirror2, mirror1, and null groups are
                // skipped. That order becomes the option order because the first copy of a URL
                // wins. Each mirror is paired with its group's quality name, so a group "720p"
                // with two mirrors yields two pairs.
                val mirrorPairs: List<Pair<String, MirrorItem>> =
                    listOfNotNull(detail.mirror3, detail.mirror2, detail.mirror1).flatMap { quality ->
                        quality.mirrorList.map { mirror -> quality.quality to mirror }
                    }

                for ((qualityName, mirror) in mirrorPairs) {
                    // An "Auto ABR" host is skipped only when there are other pairs. If it is the
                    // only mirror, it is still offered.
                    if (mirror.host.contains("Auto ABR", ignoreCase = true) && mirrorPairs.size > 1) {
                        continue
                    }
                    val mirrorId = mirror.id
                    // Ids that already point at a playable file are used as-is; others must be resolved later
                    val isDirectLink = mirrorId.contains(".m3u8", ignoreCase = true) ||
                        mirrorId.contains("r2.cloudflarestorage.com", ignoreCase = true) ||
                        mirrorId.contains("googlevideo.com", ignoreCase = true) ||
                        mirrorId.contains("pixeldrain.com/api/file/", ignoreCase = true)
                    addOption(
                        seenUrls = seenUrls,
                        options = options,
                        label = if (mirror.host.contains(qualityName, ignoreCase = true)) {
                            mirror.host
                        } else {
                            "$qualityName • ${mirror.host}"
                        },
                        streamUrlOrMirrorId = mirrorId,
                        isMirrorId = !isDirectLink
                    )
                }

                // The episode's own stream link is appended after all mirrors, trimmed, and
                // ignored when blank or "-".
                detail.linkStream?.trim()?.takeIf { it.isNotBlank() && it != "-" }?.let { streamUrl ->
                    if (!seenUrls.contains(streamUrl)) {
                        addOption(
                            seenUrls = seenUrls,
                            options = options,
                            label = when {
                                // The first substring match wins anywhere in the URL. A URL
                                // containing both "1080" and "720" is labeled "1080p Default".
                                streamUrl.contains("1080", ignoreCase = true) -> "1080p Default"
                                streamUrl.contains("720", ignoreCase = true) -> "720p Default"
                                streamUrl.contains("480", ignoreCase = true) -> "480p Default"
                                streamUrl.contains("360", ignoreCase = true) -> "360p Default"
                                else -> "Default Stream"
                            },
                            streamUrlOrMirrorId = streamUrl,
                            isMirrorId = false
                        )
                    }
                }

                // Every candidate may have been dropped as blank, "-" or a duplicate, so an empty
                // list is shown as an error rather than as an empty picker.
                if (options.isEmpty()) {
                    _downloadPickerState.value = DownloadPickerState.Error(
                        episodeTitle = displayTitle,
                        message = "Link unduhan belum tersedia untuk episode ini"
                    )
                } else {
                    _downloadPickerState.value = DownloadPickerState.Ready(
                        episodeId = normalizedEpisodeId,
                        episodeTitle = displayTitle,
                        options = options
                    )
                }
            } catch (e: Exception) {
                _downloadPickerState.value = DownloadPickerState.Error(
                    episodeTitle = displayTitle,
                    message = e.localizedMessage ?: "Gagal memuat pilihan kualitas unduhan"
                )
            }
        }
    }

    /**
     * Trims the value and rejects blank input or "-". seenUrls.add returns false for a value
     * already taken, so later duplicates are dropped and the earlier label is kept.
     */
    private fun addOption(
        seenUrls: MutableSet<String>,
        options: MutableList<DownloadQualityOption>,
        label: String,
        streamUrlOrMirrorId: String,
        isMirrorId: Boolean
    ) {
        val normalizedUrl = streamUrlOrMirrorId.trim()
        if (normalizedUrl.isBlank() || normalizedUrl == "-") return
        if (!seenUrls.add(normalizedUrl)) return
        options.add(
            DownloadQualityOption(
                label = label,
                streamUrlOrMirrorId = normalizedUrl,
                isMirrorId = isMirrorId
            )
        )
    }

    /**
     * episodeId is expected to be the normalized id from the Ready state. The Resolving state
     * stays visible while a mirror is being resolved.
     */
    fun confirmDownload(
        option: DownloadQualityOption,
        episodeId: String,
        episodeTitle: String,
        detail: DetailResponse
    ) {
        viewModelScope.launch {
            _downloadPickerState.value = DownloadPickerState.Resolving(
                episodeTitle = episodeTitle,
                qualityLabel = option.label
            )
            try {
                val animeTitle = detail.title.ifBlank { "AuraNime" }
                val resolvedAnimeId = detail.animeId.ifBlank { animeId }
                // Mirror ids need a second request. linkStream is preferred over streamLink, and
                // the first of them that starts with "http" is used. Otherwise error() throws, and
                // the catch below turns that message into the Error state.
                val streamUrl = if (option.isMirrorId) {
                    val mirrorDetail = repository.getMirrorStream(
                        animeId = resolvedAnimeId,
                        mirrorId = option.streamUrlOrMirrorId
                    )
                    listOfNotNull(mirrorDetail.linkStream, mirrorDetail.streamLink)
                        .firstOrNull { it.startsWith("http", ignoreCase = true) }
                        ?: error("Mirror tidak menghasilkan link stream valid")
                } else {
                    option.streamUrlOrMirrorId
                }
                downloadRepository.startDownload(
                    episodeId = episodeId,
                    animeId = resolvedAnimeId,
                    animeTitle = animeTitle,
                    episodeTitle = episodeTitle,
                    thumb = detail.thumb ?: "",
                    streamUrl = streamUrl,
                    qualityLabel = option.label
                )
                // The picker closes only after startDownload returns without throwing.
                _downloadPickerState.value = DownloadPickerState.Hidden
            } catch (e: Exception) {
                _downloadPickerState.value = DownloadPickerState.Error(
                    episodeTitle = episodeTitle,
                    message = e.localizedMessage ?: "Gagal memulai unduhan"
                )
            }
        }
    }

    fun dismissDownloadPicker() {
        _downloadPickerState.value = DownloadPickerState.Hidden
    }

    /**
     * Pause and resume are forwarded directly on the caller's thread, while removal below is
     * launched in viewModelScope.
     */
    fun pauseDownload(episodeId: String) {
        downloadRepository.pauseDownload(episodeId)
    }

    fun resumeDownload(episodeId: String) {
        downloadRepository.resumeDownload(episodeId)
    }

    fun removeDownload(episodeId: String) {
        viewModelScope.launch {
            downloadRepository.removeDownload(episodeId)
        }
    }
}
