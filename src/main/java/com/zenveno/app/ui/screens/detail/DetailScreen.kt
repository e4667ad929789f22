/*
 * Root of the anime detail page. It collects DetailViewModel's flows, shows a spinner while
 * loading and a retry panel on error, and on success derives the sorted episode list, its ranges,
 * the watch progress lookups and the watch target, then hands them to DetailScreenContent. The
 * download quality picker and the manage-download panel are shown as dialogs above the list.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.ui.components.IslandPanel
import com.zenveno.app.ui.components.MusikeErrorState
import com.zenveno.app.ui.components.TonalPillButton
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.DangerCoral
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.LocalIsTV
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.util.AnimeIdUtils

// Episodes per range tab.
private const val EPISODE_RANGE_SIZE = 50

/**
 * Picks one of three views from the detail state: a centred accent spinner while loading, the
 * error panel with a retry handler built from the view model, or the full page once data arrives.
 * Only Success reaches the episode list, the dialogs and the other flows.
 */
@Composable
fun DetailScreen(
    viewModel: DetailViewModel = hiltViewModel(),
    onBack: () -> Unit,
    onEpisodePlay: (episodeId: String, animeId: String) -> Unit,
    onSimilarAnimeClick: (String) -> Unit,
    onRecommendedPlay: (watchUrl: String, animeId: String) -> Unit = { _, _ -> },
) {
    // Recomposes this screen whenever the view model emits a new detail state.
    val detailState by viewModel.detailState.collectAsState()
    val isTV = LocalIsTV.current
    // TV uses Surface1 and phones use BgGraphite; the same colour is passed down as pageBg so the
    // success content matches the page behind it.
    val pageBg = if (isTV) Surface1 else BgGraphite
    Box(modifier = Modifier.fillMaxSize().background(pageBg)) {
        // Binding detailState to a local val lets the branches smart-cast it to Success or Error,
        // which a delegated property cannot be.
        when (val state = detailState) {
            is DetailUiState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = LocalAccentPreset.current.accent,
            )
            is DetailUiState.Error -> MusikeErrorState(
                message = state.message,
                onRetry = FetchDetailAction(viewModel),
                modifier = Modifier.align(Alignment.Center),
            )
            is DetailUiState.Success -> DetailSuccessContent(
                detail = state.data,
                viewModel = viewModel,
                isTV = isTV,
                pageBg = pageBg,
                onBack = onBack,
                onEpisodePlay = onEpisodePlay,
                onSimilarAnimeClick = onSimilarAnimeClick,
            )
        }
    }
}

/**
 * Derives everything the detail list needs from one loaded DetailResponse plus the view model's
 * flows, keeps the screen-local UI state (sort order, range tab, synopsis expansion, focus gating,
 * managed download), and draws the two download dialogs over the list. Each derived value is
 * remembered against its inputs, so flipping the order or new watch history recomputes only what
 * depends on it.
 */
@Composable
private fun DetailSuccessContent(
    detail: DetailResponse,
    viewModel: DetailViewModel,
    isTV: Boolean,
    pageBg: Color,
    onBack: () -> Unit,
    onEpisodePlay: (String, String) -> Unit,
    onSimilarAnimeClick: (String) -> Unit,
) {
    val accent = LocalAccentPreset.current
    val horizontalPadding = if (isTV) 20.dp else 16.dp
    val continueWatchingList by viewModel.continueWatchingList.collectAsState()
    val downloadPickerState by viewModel.downloadPickerState.collectAsState()
    // Kept as State objects rather than delegated values and handed on to DetailScreenContent as
    // State; this function itself reads isFavorite for the heart animation and
    // downloadsByEpisodeId for the manage dialog.
    val isFavorite = viewModel.isFavorite.collectAsState()
    val relatedSeasons = viewModel.relatedSeasons.collectAsState()
    val downloadsByEpisodeId = viewModel.downloadsByEpisodeId.collectAsState()
    // The heart grows to 1.15 times its size while the anime is a favourite and animates back to 1
    // when it is not.
    val favHeartScale = animateFloatAsState(if (isFavorite.value) 1.15f else 1f, label = "favHeartScale")

    val detailListState = rememberLazyListState()
    // Shared with DetailScreenContent and requestWatchFocusDelayed so the watch button can be
    // focused from the effect below.
    val watchBtnFocusRequester = remember { FocusRequester() }
    // Starts true on phones and false on TV; it is handed to requestWatchFocusDelayed and
    // DetailScreenContent, which decide when it changes.
    val allowTopBarFocus = remember { mutableStateOf(!isTV) }
    val isSynopsisExpanded = remember { mutableStateOf(false) }
    // False by default, so the list opens newest first.
    val isAscendingOrder = remember { mutableStateOf(false) }
    // The raw tab index is not reset when the order or the episode list changes; it is clamped
    // into range below instead.
    val selectedRangeIndex = remember { mutableIntStateOf(0) }
    // Holds the episode id whose download is being managed; null means the manage dialog is
    // closed.
    val managingDownloadEpisodeId = remember { mutableStateOf<String?>(null) }

    // A null episode list counts as empty, which later yields no ranges, no displayed episodes and
    // no watch target.
    val rawEpisodes = detail.episodeList.orEmpty()
    // Ascending runs from episode 1 up; otherwise the newest episode comes first.
    val sortedEpisodes = remember(rawEpisodes, isAscendingOrder.value) {
        // Titles without a usable number count as 0, so they sort to the front ascending and to
        // the end when reversed; sortedBy is stable, so equal numbers keep the server's order.
        // Example: "Episode 3", "Episode 1", "Special" sort to Special, 1, 3.
        val ascending = rawEpisodes.sortedBy { extractEpisodeNumber(it.title).toIntOrNull() ?: 0 }
        if (isAscendingOrder.value) ascending else ascending.reversed()
    }
    // Splits the sorted list into tabs of 50: 120 episodes give ranges of 50, 50 and 20, so only
    // the last tab can be shorter.
    val episodeRanges = remember(sortedEpisodes) { sortedEpisodes.chunked(EPISODE_RANGE_SIZE) }
    // Keeps the selected tab valid after the list changes: with three ranges a stored index of 5
    // becomes 2, and with no episodes the upper bound is 0, so the index stays 0.
    val safeRangeIndex = selectedRangeIndex.intValue.coerceIn(0, (episodeRanges.size - 1).coerceAtLeast(0))
    // getOrNull plus orEmpty turns the no-episodes case into an empty page instead of an
    // exception.
    val displayedEpisodes = episodeRanges.getOrNull(safeRangeIndex).orEmpty()

    // Progress is looked up by normalized episode id; the latest watched entry is the most recent
    // one among this anime's episodes.
    val progressByEpisodeId = remember(continueWatchingList) {
        // Both sides are keyed through AnimeIdUtils.normalizeEpisodeId so progress matches
        // episodes whose ids differ only in what normalization evens out; if two entries normalize
        // to the same id, associateBy keeps the later one.
        continueWatchingList.associateBy { AnimeIdUtils.normalizeEpisodeId(it.episodeId) }
    }
    // Built from rawEpisodes, not the sorted list, so it changes only with the episodes
    // themselves, not when the order flips.
    val episodeIds = remember(rawEpisodes) { rawEpisodes.map { AnimeIdUtils.normalizeEpisodeId(it.id) }.toSet() }
    // Keeps only continue-watching entries whose normalized id belongs to this anime, then takes
    // the one with the largest lastWatchedAt; null when none match.
    val latestWatched = remember(continueWatchingList, episodeIds) {
        continueWatchingList
            .filter { AnimeIdUtils.normalizeEpisodeId(it.episodeId) in episodeIds }
            .maxByOrNull { it.lastWatchedAt }
    }
    // Resumes the most recently watched episode using that entry's stored episodeId as is;
    // otherwise falls back to the lowest-numbered episode, where titles without a number count as
    // Int.MAX_VALUE so any numbered one wins. Example: episodes 12, 1 and "Special" with no
    // history give episode 1's id. Null only when there are no episodes.
    val targetWatchEpisodeId = latestWatched?.episodeId
        ?: rawEpisodes.minByOrNull { extractEpisodeNumber(it.title).toIntOrNull() ?: Int.MAX_VALUE }?.id
    // "Lanjutkan" when there is any history for this anime, "Tonton" otherwise.
    val watchButtonLabel = if (latestWatched != null) "Lanjutkan" else "Tonton"

    // Keyed on the target id, so the focus request reruns when the target changes, and Compose
    // cancels the previous run on that change or when this content leaves composition.
    LaunchedEffect(targetWatchEpisodeId) {
        requestWatchFocusDelayed(isTV, targetWatchEpisodeId, watchBtnFocusRequester, allowTopBarFocus)
    }

    // Receives every value computed above, including raw State holders it reads and writes itself;
    // genre clicks go to NoOpStringPairAction.
    DetailScreenContent(
        detailListState = detailListState,
        isTV = isTV,
        displayedEpisodes = displayedEpisodes,
        detail = detail,
        accent = accent,
        pageBg = pageBg,
        horizontalPadding = horizontalPadding,
        onBackClick = onBack,
        allowTopBarFocus = allowTopBarFocus,
        targetWatchEpisodeId = targetWatchEpisodeId,
        watchBtnFocusRequester = watchBtnFocusRequester,
        watchButtonLabel = watchButtonLabel,
        onEpisodeClick = onEpisodePlay,
        viewModel = viewModel,
        isFavorite = isFavorite,
        favHeartScale = favHeartScale,
        episodeRanges = episodeRanges,
        onGenreClick = NoOpStringPairAction,
        isSynopsisExpanded = isSynopsisExpanded,
        relatedSeasons = relatedSeasons,
        onAnimeClick = onSimilarAnimeClick,
        rawEpisodes = rawEpisodes,
        isAscendingOrder = isAscendingOrder,
        selectedRangeIndex = selectedRangeIndex,
        rangeSize = EPISODE_RANGE_SIZE,
        safeRangeIndex = safeRangeIndex,
        progressByEpisodeId = progressByEpisodeId,
        latestWatched = latestWatched,
        downloadsByEpisodeId = downloadsByEpisodeId,
        managingDownloadEpisodeId = managingDownloadEpisodeId,
    )

    // Drawn for every picker state except Hidden, so the view model opens and closes the picker by
    // changing that state.
    if (downloadPickerState !is DownloadPickerState.Hidden) {
        DownloadQualityPickerDialog(
            state = downloadPickerState,
            onSelectOption = ConfirmDownloadAction(viewModel, detail),
            onDismiss = DismissDownloadPickerAction(viewModel),
        )
    }

    // The manage dialog needs both a selected id and a live entry for it in the downloads map; if
    // the entry leaves the map, the dialog closes on the next recomposition even though the id is
    // still set.
    val activeManageItem = managingDownloadEpisodeId.value?.let { downloadsByEpisodeId.value[it] }
    if (activeManageItem != null) {
        // Each action is built from the item found in this recomposition and the managing-id
        // holder.
        ManageDownloadDialog(
            item = activeManageItem,
            onPause = PauseDownloadAction(viewModel, activeManageItem, managingDownloadEpisodeId),
            onResume = ResumeDownloadAction(viewModel, activeManageItem, managingDownloadEpisodeId),
            onRemove = RemoveDownloadAction(viewModel, activeManageItem, managingDownloadEpisodeId),
            onDismiss = ClearManagingDownloadAction(managingDownloadEpisodeId),
        )
    }
}

// Quality picker for an episode download: loading, the option list, resolving, or an error.
@Composable
private fun DownloadQualityPickerDialog(
    state: DownloadPickerState,
    onSelectOption: (DownloadQualityOption, String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val accent = LocalAccentPreset.current
    // Back press or an outside tap calls onDismiss, the same handler as the Tutup button.
    Dialog(onDismissRequest = onDismiss) {
        IslandPanel(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Unduh Episode", color = FgPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // Loading and Resolving both show an indeterminate bar, Resolving adding the
                // chosen quality after the title; Ready lists one row per option and Error shows
                // the message in DangerCoral.
                when (state) {
                    is DownloadPickerState.Loading -> {
                        Text(state.episodeTitle, color = FgSecondary, fontSize = 13.sp)
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = accent.accent, trackColor = Surface3)
                    }
                    is DownloadPickerState.Ready -> {
                        Text(state.episodeTitle, color = FgSecondary, fontSize = 13.sp)
                        // Each row's handler captures its option and the Ready state it came from
                        // and passes them to onSelectOption.
                        state.options.forEach { option ->
                            DownloadQualityOptionRow(option.label, DownloadQualityOptionSelector(onSelectOption, option, state))
                        }
                    }
                    is DownloadPickerState.Resolving -> {
                        Text("${state.episodeTitle} • ${state.qualityLabel}", color = FgSecondary, fontSize = 13.sp)
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = accent.accent, trackColor = Surface3)
                    }
                    is DownloadPickerState.Error -> {
                        Text(state.episodeTitle, color = FgSecondary, fontSize = 13.sp)
                        Text(state.message, color = DangerCoral, fontSize = 13.sp)
                    }
                    // The caller never opens the dialog for Hidden, but the when must still cover
                    // every state, so this branch draws nothing.
                    DownloadPickerState.Hidden -> Unit
                }
                // Tutup is present in every state, including while loading or resolving.
                TonalPillButton(text = "Tutup", onClick = onDismiss)
            }
        }
    }
}

@Composable
private fun DownloadQualityOptionRow(label: String, onClick: () -> Unit) {
    // Each row tracks its own focus, so only the focused option is highlighted.
    val isFocused = remember { mutableStateOf(false) }
    // onFocusChanged reports the focus target that clickable adds after it, and padding placed
    // after clickable keeps the whole padded area tappable and inside the highlighted surface.
    Text(
        text = label,
        color = FgPrimary,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .musikeSurface(RoundedCornerShape(10.dp), isFocused.value, LocalAccentPreset.current.accent)
            .onFocusChanged(DownloadQualityPickerFocusListener(isFocused))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
    )
}

// Controls for an existing download: pause while downloading, resume when stopped, or remove.
@Composable
private fun ManageDownloadDialog(
    item: DownloadItemUi,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onRemove: () -> Unit,
    onDismiss: () -> Unit,
) {
    val accent = LocalAccentPreset.current
    // Back press or an outside tap goes through ManageDownloadDismissAction built from onDismiss.
    Dialog(onDismissRequest = ManageDownloadDismissAction(onDismiss)) {
        IslandPanel(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(item.entity.episodeTitle, color = FgPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // Checks run in this order, so a finished download always reads "Selesai" with its
                // quality, failed wins over paused, and anything else counts as downloading. toInt
                // truncates, so 99.7 shows 99%.
                Text(
                    text = when {
                        item.isDownloaded -> "Selesai • ${item.entity.qualityLabel}"
                        item.isFailed -> "Gagal mengunduh"
                        item.isPaused -> "Dijeda • ${item.percentDownloaded.toInt()}%"
                        else -> "Mengunduh ${item.percentDownloaded.toInt()}%"
                    },
                    color = FgSecondary,
                    fontSize = 13.sp,
                )
                LinearProgressIndicator(
                    progress = ManageDownloadProgressFraction(item),
                    modifier = Modifier.fillMaxWidth(),
                    color = accent.accent,
                    trackColor = Surface3,
                )
                // Only a downloading item offers Jeda and only a paused or failed one offers
                // Lanjutkan; a finished item gets neither, while Hapus and Tutup always appear.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (item.isDownloading) {
                        ManageDownloadButton("Jeda", PauseDownloadIcon, onPause)
                    } else if (item.isPaused || item.isFailed) {
                        ManageDownloadButton("Lanjutkan", ResumeDownloadIcon, onResume)
                    }
                    ManageDownloadButton("Hapus", RemoveDownloadIcon, onRemove)
                    ManageDownloadButton("Tutup", null, onDismiss)
                }
            }
        }
    }
}

@Composable
private fun ManageDownloadButton(text: String, icon: (@Composable (Color) -> Unit)?, onClick: () -> Unit) {
    // Focus drives both the surface highlight and the tint of the icon and label.
    val isFocused = remember { mutableStateOf(false) }
    val accent = LocalAccentPreset.current
    val tint = if (isFocused.value) accent.accent else FgPrimary
    Row(
        modifier = Modifier
            .musikeSurface(CircleShape, isFocused.value, accent.accent)
            .onFocusChanged(ManageDownloadCloseFocusListener(isFocused))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon receives the current tint so it turns accent with the text when focused; a null
        // icon leaves only the label.
        icon?.invoke(tint)
        Text(text, color = tint, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
