/*
 * Shows the user's collection as three chip tabs: favorites in a poster grid, watch history as a
 * list, and offline downloads as a list with per-episode controls. HistoryScreen collects four
 * StateFlows from HistoryViewModel and keeps the selected tab and the pending confirmation dialogs
 * as local Compose state. It hands each list to FavoritesGridContent, HistoryListContent or
 * DownloadsListContent. User actions come back up as callbacks that either call the view model
 * directly or first open a confirmation dialog. History rows are matched to continue-watching
 * progress through a map keyed by normalized anime id. formatStorageBytes turns byte counts into
 * the labels in the storage bar and on download rows.
 */
package com.zenveno.app.ui.screens.history

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.ui.components.AnimeBadge
import com.zenveno.app.ui.components.AnimeBadgeVariant
import com.zenveno.app.ui.components.AnimeGridCard
import com.zenveno.app.ui.components.MusikeEmptyState
import com.zenveno.app.ui.components.PauseBarsIcon
import com.zenveno.app.ui.components.IslandPanel
import com.zenveno.app.ui.components.hoverEffect
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.DangerCoral
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.util.AnimeIdUtils

/**
 * Root screen composable. It reads the view model's flows, picks a TV or phone layout, and routes
 * tab content and dialogs. Navigation stays with the caller through onAnimeClick and
 * onEpisodeClick. onEpisodeClick defaults to a no-op, so download play buttons do nothing unless a
 * handler is passed.
 */
@Composable
fun HistoryScreen(
    viewModel: HistoryViewModel,
    onAnimeClick: (String) -> Unit,
    onEpisodeClick: (episodeId: String, animeId: String) -> Unit = { _, _ -> },
    initialTab: Int = 0,
    modifier: Modifier = Modifier
) {
    // collectAsState with no initial value reads each flow's current value, so these flows are
    // StateFlows. Every emission recomposes the screen, and with it the tab counts.
    val favorites by viewModel.favorites.collectAsState()
    val history by viewModel.history.collectAsState()
    val continueWatchingList by viewModel.continueWatchingList.collectAsState()
    val downloads by viewModel.downloads.collectAsState()
    // The accent preset supplies both the fill color (accent) and the readable text color on top
    // of it (onAccent). Selected chips and badges use both.
    val accentPreset = LocalAccentPreset.current
    
    // The remember is keyed on initialTabIndex, so a caller passing a different initial tab resets
    // the selection. coerceIn keeps the index in the 0..2 range the when block below handles: 5
    // becomes 2 and -1 becomes 0.
    var selectedTabIndex by remember(initialTab) { mutableIntStateOf(initialTab.coerceIn(0, 2)) }
    // Set only by the clear-all button. It is cleared by both the confirm and dismiss paths of the
    // dialog at the bottom of this function.
    var showClearConfirmDialog by remember { mutableStateOf(false) }
    // Non-null means the delete-download dialog is open for this item. The Downloads tab's
    // onDeleteClick fills it instead of deleting straight away.
    var pendingDeleteDownload by remember { mutableStateOf<DownloadItemUi?>(null) }

    val configuration = LocalConfiguration.current
    // Masks uiMode down to the UI mode type bits and compares them against TELEVISION. The flag
    // drives the page color and padding, skips status bar insets, and sets 5 grid columns instead
    // of 3 and 24dp bottom list padding instead of 92dp.
    val isTV = (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
    val pageBgColor = if (isTV) Surface1 else BgGraphite

    // Shared by the top bar, the chip row and the content box so their left edges line up.
    val horizontalPadding = if (isTV) 20.dp else 16.dp

    // Rebuilt only when the continue-watching list instance changes, not on every recomposition.
    // associateBy keeps the last entry when two entries normalize to the same id.
    // HistoryListContent looks up entries with the same normalizeAnimeId call, so differently
    // formatted ids for one anime still match.
    val cwByAnimeId = remember(continueWatchingList) {
        continueWatchingList.associateBy { AnimeIdUtils.normalizeAnimeId(it.animeId) }
    }

    // The top bar is a custom Row, not a Material app bar. It adds status bar padding only on
    // non-TV devices, where the app draws under the status bar.
    Scaffold(
        modifier = modifier,
        containerColor = pageBgColor,
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(pageBgColor)
                    .then(if (!isTV) Modifier.statusBarsPadding() else Modifier)
                    .padding(horizontal = horizontalPadding, vertical = if (isTV) 14.dp else 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Screen title, sized up slightly on TV with tight negative letter spacing.
                Text(
                    "Koleksi Saya",
                    color = FgPrimary,
                    fontSize = if (isTV) 24.sp else 22.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.5).sp
                )
                // The clear-all button appears only on the history tab with at least one entry.
                // Otherwise a Spacer of the same 38dp takes its place.
                if (selectedTabIndex == 1 && history.isNotEmpty()) {
                    // This state lives inside the conditional branch, so it is dropped when the
                    // button leaves composition and starts as false when it comes back.
                    var clearHistoryFocused by remember { mutableStateOf(false) }
                    // The focus flag switches the circle surface and icon to the coral danger
                    // color, which gives D-pad users a visible focus cue. A click only raises the
                    // confirmation flag; history is cleared in the dialog's onConfirm.
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .musikeSurface(CircleShape, clearHistoryFocused, DangerCoral, Surface2)
                            .onFocusChanged { focusState ->
                                clearHistoryFocused = focusState.isFocused
                            }
                            .clickable { showClearConfirmDialog = true },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = "Hapus Semua Riwayat",
                            tint = if (clearHistoryFocused) DangerCoral else FgSecondary,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                } else {
                    // Keeps the title row height stable when the clear button is hidden
                    Spacer(Modifier.size(38.dp))
                }
            }
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(pageBgColor)
                    .padding(innerPadding)
            ) {
                // Chip tabs
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = horizontalPadding, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The order of this list defines the tab indices used by selectedTabIndex and
                    // the when block below: 0 favorites, 1 history, 2 downloads. Each count is the
                    // current size of the collected list.
                    val tabsList = listOf(
                        "Favorit" to favorites.size,
                        "Riwayat" to history.size,
                        "Unduhan" to downloads.size
                    )
                    // Each chip's remember is keyed by its position in this loop. That works
                    // because the loop always runs three times in the same order.
                    tabsList.forEachIndexed { index, pair ->
                        val isSelected = selectedTabIndex == index
                        // Per-chip focus state. It only affects styling; selection changes on
                        // click, not on focus.
                        var isFocused by remember { mutableStateOf(false) }
                        Box(
                            modifier = Modifier
                                .height(38.dp)
                                .clip(CircleShape)
                                .background(
                                    when {
                                        // Selection wins over focus for the fill, so a focused
                                        // selected chip keeps the accent color and shows focus
                                        // through its border alone.
                                        isSelected -> accentPreset.accent
                                        isFocused -> Surface3
                                        else -> Surface2
                                    },
                                    CircleShape
                                )
                                .border(
                                    width = if (isFocused) 2.dp else 1.dp,
                                    color = when {
                                        // Border rules: a focused selected chip gets a white 2dp
                                        // border to stand out against the accent fill. A focused
                                        // unselected chip gets an accent 2dp border. A selected
                                        // unfocused chip gets no visible border, and the rest get
                                        // a 1dp Hairline.
                                        isFocused && isSelected -> Color.White
                                        isFocused -> accentPreset.accent
                                        isSelected -> Color.Transparent
                                        else -> Hairline
                                    },
                                    shape = CircleShape
                                )
                                .onFocusChanged { focusState ->
                                    isFocused = focusState.isFocused
                                }
                                .clickable { selectedTabIndex = index }
                                .padding(horizontal = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The label and its count sit together. On a selected chip both use
                            // onAccent, with the count at 72% alpha so it reads as secondary.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = pair.first,
                                    color = if (isSelected) accentPreset.onAccent else FgPrimary,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // Item count
                                Text(
                                    text = pair.second.toString(),
                                    style = MonoTextStyle.copy(
                                        color = if (isSelected) accentPreset.onAccent.copy(alpha = 0.72f) else FgTertiary,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            }
                        }
                    }
                }

                // Fixed gap between the chip row and the tab content.
                Spacer(Modifier.height(10.dp))

                // Collection Content
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = horizontalPadding),
                    contentAlignment = Alignment.TopStart
                ) {
                    // selectedTabIndex only takes 0, 1 or 2, since it is coerced at creation and
                    // set from the three-item chip loop, so no else branch is needed.
                    when (selectedTabIndex) {
                        0 -> {
                            // Favorites need only a click-through to the anime page; this tab has
                            // no delete action.
                            FavoritesGridContent(
                                list = favorites,
                                isTV = isTV,
                                onItemClick = onAnimeClick
                            )
                        }
                        1 -> {
                            // Unlike clear-all, deleting a single history row calls the view model
                            // at once with that row's animeId, without a confirmation dialog.
                            HistoryListContent(
                                list = history,
                                cwByAnimeId = cwByAnimeId,
                                isTV = isTV,
                                onItemClick = onAnimeClick,
                                onDeleteClick = { id -> viewModel.deleteHistoryItem(id) }
                            )
                        }
                        2 -> {
                            // The storage pair is read again only when the downloads list changes,
                            // and first and second are used as used and free bytes. Storage that
                            // changes while downloads stays the same keeps showing the old
                            // figures.
                            val storageSummary = remember(downloads) { viewModel.getStorageSummary() }
                            // Pause and resume go straight to the view model by episodeId. Delete
                            // looks up the matching DownloadItemUi so the dialog can show its
                            // episode number. If no item matches, firstOrNull gives null and no
                            // dialog opens.
                            DownloadsListContent(
                                list = downloads,
                                usedBytes = storageSummary.first,
                                freeBytes = storageSummary.second,
                                isTV = isTV,
                                onPlayClick = { animeId, episodeId -> onEpisodeClick(episodeId, animeId) },
                                onPauseClick = { id -> viewModel.pauseDownload(id) },
                                onResumeClick = { id -> viewModel.resumeDownload(id) },
                                onDeleteClick = { episodeId ->
                                    pendingDeleteDownload = downloads.firstOrNull { it.entity.episodeId == episodeId }
                                }
                            )
                        }
                    }
                }
            }
        }
    )

    // The dialogs come after the Scaffold, so they render over it. Dismissing by back press or an
    // outside tap goes through onDismiss and only closes the dialog.
    if (showClearConfirmDialog) {
        // clearAllHistory runs before the flag is cleared, so the request is sent in the same
        // click that closes the dialog.
        ClearHistoryConfirmDialog(
            onConfirm = {
                viewModel.clearAllHistory()
                showClearConfirmDialog = false
            },
            onDismiss = { showClearConfirmDialog = false }
        )
    }

    // A local copy of the delegated state allows a smart cast to non-null. The confirm lambda also
    // captures exactly the item shown in this dialog.
    val downloadToDelete = pendingDeleteDownload
    if (downloadToDelete != null) {
        // The episodeId passed to deleteDownload comes from the captured item. Clearing
        // pendingDeleteDownload afterwards closes the dialog.
        DeleteDownloadConfirmDialog(
            item = downloadToDelete,
            onConfirm = {
                viewModel.deleteDownload(downloadToDelete.entity.episodeId)
                pendingDeleteDownload = null
            },
            onDismiss = { pendingDeleteDownload = null }
        )
    }
}

/**
 * Confirmation for wiping all watch history. This dialog changes no data itself; it only forwards
 * the two button presses to the caller's callbacks.
 */
@Composable
private fun ClearHistoryConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The platform Dialog calls onDismissRequest on back press or an outside tap, so both behave
    // like the Cancel button.
    Dialog(onDismissRequest = onDismiss) {
        IslandPanel(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                Text("Hapus Semua Riwayat Tontonan?", color = FgPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Spacer(Modifier.height(12.dp))
                Text(
                    "Seluruh riwayat backend dan poster yang tersimpan secara lokal akan segera dihapus secara permanen.",
                    color = FgSecondary, fontSize = 13.sp, textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(22.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Cancel button
                    var cancelFocused by remember { mutableStateOf(false) }
                    // Cancel button with a Hairline outline and a hover/focus effect. Pressing it
                    // runs the same onDismiss as closing the dialog.
                    Box(
                        modifier = Modifier
                            .border(1.dp, Hairline, RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp))
                            .onFocusChanged { cancelFocused = it.isFocused }
                            .clickable { onDismiss() }
                            .hoverEffect(scale = 1.05f, containerColor = Surface3, glowColor = FgTertiary, borderColor = Hairline, shape = RoundedCornerShape(12.dp))
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Batal", color = FgSecondary, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    }
                    
                    // Confirm button
                    var confirmFocused by remember { mutableStateOf(false) }
                    // The destructive button is filled coral. Its border turns white while focused
                    // so TV users can see which button has focus on the coral fill.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(DangerCoral)
                            .border(1.dp, if (confirmFocused) Color.White else Color.Transparent, RoundedCornerShape(12.dp))
                            .onFocusChanged { confirmFocused = it.isFocused }
                            .clickable { onConfirm() }
                            .hoverEffect(scale = 1.06f, containerColor = DangerCoral, glowColor = Color.White, shape = RoundedCornerShape(12.dp))
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Hapus Riwayat", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

/**
 * Same layout as the clear-history dialog but for one offline episode. The message names
 * item.entity.episodeNumber so the user knows which download is being removed.
 */
@Composable
private fun DeleteDownloadConfirmDialog(
    item: DownloadItemUi,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Back press or an outside tap dismisses without deleting, same as Cancel.
    Dialog(onDismissRequest = onDismiss) {
        IslandPanel(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                Text("Hapus Unduhan Offline?", color = FgPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Spacer(Modifier.height(12.dp))
                // The episode number is put into the message text, so it reflects whatever value
                // the entity holds.
                Text(
                    "Hapus unduhan offline ${item.entity.episodeTitle} dari perangkat ini? Penyimpanan lokal yang terpakai akan langsung dikosongkan. Koneksi internet dibutuhkan saat ingin memutar ulang.",
                    color = FgSecondary, fontSize = 13.sp, textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(22.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    var cancelFocused by remember { mutableStateOf(false) }
                    Box(
                        modifier = Modifier
                            .border(1.dp, Hairline, RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp))
                            .onFocusChanged { cancelFocused = it.isFocused }
                            .clickable { onDismiss() }
                            .hoverEffect(scale = 1.05f, containerColor = Surface3, glowColor = FgTertiary, borderColor = Hairline, shape = RoundedCornerShape(12.dp))
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Batal", color = FgSecondary, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    }
                    
                    var confirmFocused by remember { mutableStateOf(false) }
                    // Only this button calls onConfirm. It has the same coral fill and white focus
                    // border as the clear-history confirm button.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(DangerCoral)
                            .border(1.dp, if (confirmFocused) Color.White else Color.Transparent, RoundedCornerShape(12.dp))
                            .onFocusChanged { confirmFocused = it.isFocused }
                            .clickable { onConfirm() }
                            .hoverEffect(scale = 1.06f, containerColor = DangerCoral, glowColor = Color.White, shape = RoundedCornerShape(12.dp))
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Hapus Unduhan", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

/**
 * Favorites tab: an empty-state panel when there are no favorites, otherwise a fixed-column poster
 * grid. A tap passes the favorite's animeId to the caller.
 */
@Composable
fun FavoritesGridContent(
    list: List<FavoriteEntity>,
    isTV: Boolean,
    onItemClick: (String) -> Unit
) {
    val accentPreset = LocalAccentPreset.current
    
    // Checking for empty before building the grid means the empty state fills the whole content
    // area instead of sitting inside an empty grid.
    if (list.isEmpty()) {
        MusikeEmptyState(
            title = "Belum ada anime favorit",
            subtitle = "Tekan ikon hati di halaman detail anime untuk menyimpannya di sini.",
            icon = Icons.Default.FavoriteBorder,
            modifier = Modifier.fillMaxSize()
        )
    } else {
        // 5 columns on TV and 3 elsewhere. The 92dp bottom padding off TV lets the last row scroll
        // further up than the 24dp used on TV.
        LazyVerticalGrid(
            columns = GridCells.Fixed(if (isTV) 5 else 3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 0.dp,
                top = 4.dp,
                end = 0.dp,
                bottom = if (isTV) 24.dp else 92.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Items are keyed by animeId, and lazy grid keys must be unique, so two favorites with
            // the same animeId would make the grid throw. The cards show no episode label and no
            // live dot.
            items(
                list,
                key = { it.id }
            ) { item ->
                AnimeGridCard(
                    title = item.title,
                    posterUrl = item.thumb,
                    episodeLabel = null,
                    showLiveDot = false,
                    onClick = { onItemClick(item.id) }
                )
            }
        }
    }
}

/**
 * History tab: each row pairs a history entry with its continue-watching record, if any, to pick a
 * status badge. Each row also has its own delete button.
 */
@Composable
fun HistoryListContent(
    list: List<HistoryEntity>,
    cwByAnimeId: Map<String, ContinueWatchingEntity>,
    isTV: Boolean,
    onItemClick: (String) -> Unit,
    onDeleteClick: (String) -> Unit
) {
    val accentPreset = LocalAccentPreset.current

    // Same empty-state pattern as favorites, filling the available space.
    if (list.isEmpty()) {
        MusikeEmptyState(
            title = "Belum ada riwayat menonton",
            subtitle = "Anime yang sudah kamu putar akan muncul di sini.",
            icon = Icons.Default.List,
            modifier = Modifier.fillMaxSize()
        )
    } else {
        // Rows are spaced 10dp apart, with the same TV and phone bottom padding as the other tabs.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 0.dp,
                top = 4.dp,
                end = 0.dp,
                bottom = if (isTV) 24.dp else 92.dp
            ),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keyed by raw animeId, so keys must be unique within the list. Two history entries
            // for the same id would make the list throw.
            items(
                list,
                key = { it.id }
            ) { entry ->
                val cw = cwByAnimeId[AnimeIdUtils.normalizeAnimeId(entry.id)]
                // Progress counts as 0 when there is no continue-watching record. The badge checks
                // cw for null first, so a missing record and a record at 0% still differ.
                val safeProgress = cw?.let { if (it.duration > 0) (it.progress * 100 / it.duration).toInt() else 0 } ?: 0

                // Resting colors of every row. Focus changes only the border width and color, not
                // the fill.
                val rowBgColor = Surface2
                val rowBorderColor = Hairline

                // Focus state is remembered per item, and the item key keeps it with its entry
                // when the list reorders.
                var isFocused by remember { mutableStateOf(false) }

                // The clickable makes the whole row focusable. onFocusChanged sits before it in
                // the chain, so it sees that focus and switches to a 2dp accent border. Tapping
                // the row opens the anime; the delete box inside has its own click.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged { focusState ->
                            isFocused = focusState.isFocused
                        }
                        .clip(RoundedCornerShape(12.dp))
                        .background(rowBgColor)
                        .border(
                            if (isFocused) 2.dp else 1.dp,
                            if (isFocused) accentPreset.accent else rowBorderColor,
                            RoundedCornerShape(12.dp)
                        )
                        .clickable { onItemClick(entry.id) }
                        .hoverEffect(
                            containerColor = Surface3,
                            glowColor = accentPreset.accent,
                            borderColor = Hairline,
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A fixed 40x58dp poster cropped to fill. The Surface3 background shows while
                    // the image loads or if it fails.
                    AsyncImage(
                        model = entry.thumb,
                        contentDescription = entry.title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .width(40.dp)
                            .height(58.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Surface3)
                    )

                    // The weight lets the text column take the space left between the poster and
                    // the delete button, so long titles wrap to two lines and then end with an
                    // ellipsis.
                    Column(Modifier.weight(1f)) {
                        Text(
                            entry.title,
                            color = FgPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(Modifier.height(2.dp))
                        Text(
                            AnimeIdUtils.formatEpisodeLabel(cw?.episodeTitle),
                            color = accentPreset.accent,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(4.dp))
                        
                        // Badge rules: no continue-watching record gives "Baru" with the Protocol
                        // variant. Progress of 90 or more gives "Selesai"/Ok, and anything else
                        // gives "Lanjut"/Accent. For example, 90 gives Selesai, 89 gives Lanjut,
                        // and a record at 0% also gives Lanjut.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            AnimeBadge(
                                text = when {
                                    cw == null -> "Baru"
                                    safeProgress >= 90 -> "Selesai"
                                    else -> "Lanjut"
                                },
                                variant = when {
                                    cw == null -> AnimeBadgeVariant.Protocol
                                    safeProgress >= 90 -> AnimeBadgeVariant.Ok
                                    else -> AnimeBadgeVariant.Accent
                                }
                            )
                        }
                    }

                    // Delete button
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { onDeleteClick(entry.id) }
                            .hoverEffect(scale = 1.1f, containerColor = Surface3, borderColor = Hairline, glowColor = DangerCoral),
                        contentAlignment = Alignment.Center
                    ) {
                        // The delete box passes entry.animeId to onDeleteClick. Its click is
                        // separate from the row's, so tapping it does not open the anime.
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = "Hapus dari Riwayat",
                            tint = FgSecondary,
                            modifier = Modifier.size(14.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Downloads tab: a storage usage bar on top, then a list of download rows. Each row shows a status
 * line and an action button that depend on the item's state flags.
 */
@Composable
fun DownloadsListContent(
    list: List<DownloadItemUi>,
    usedBytes: Long,
    freeBytes: Long,
    isTV: Boolean,
    onPlayClick: (animeId: String, episodeId: String) -> Unit,
    onPauseClick: (episodeId: String) -> Unit,
    onResumeClick: (episodeId: String) -> Unit,
    onDeleteClick: (episodeId: String) -> Unit
) {
    val accentPreset = LocalAccentPreset.current

    // The storage bar sits outside the empty check, so used and free space show even with no
    // downloads.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {
        // Storage usage summary
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(radiusTile))
                .background(Surface2)
                .border(1.dp, Hairline, RoundedCornerShape(radiusTile))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both figures go through formatStorageBytes, so zero or negative values show as "0
            // MB".
            Text(
                text = "Terpakai: ${formatStorageBytes(usedBytes)}",
                style = MonoTextStyle.copy(
                    color = FgPrimary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
            Text(
                text = "Tersedia: ${formatStorageBytes(freeBytes)}",
                style = MonoTextStyle.copy(
                    color = FgSecondary,
                    fontSize = 11.sp
                )
            )
        }

        Spacer(Modifier.height(10.dp))

        // With no downloads, the empty state takes the space below the storage bar.
        if (list.isEmpty()) {
            MusikeEmptyState(
                title = "Belum ada unduhan offline",
                subtitle = "Unduh episode dari halaman detail anime untuk ditonton tanpa internet.",
                icon = Icons.Default.List,
                modifier = Modifier.fillMaxSize()
            )
        } else {
            // This list has 2dp top padding, smaller than the other tabs because the storage bar
            // and a spacer already sit above it.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = 0.dp,
                    top = 2.dp,
                    end = 0.dp,
                    bottom = if (isTV) 24.dp else 92.dp
                ),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keyed by episodeId, so each episode can appear only once in this list.
                items(
                    list,
                    key = { it.entity.episodeId }
                ) { item ->
                    val rowBgColor = Surface2
                    val rowBorderColor = Hairline
                    // Per-row focus flag, kept with its episode by the item key, that drives the
                    // 2dp accent border.
                    var isFocused by remember { mutableStateOf(false) }

                    // The row is clickable only when item.isDownloaded. For queued, running,
                    // paused or failed items the row ignores taps and leaves the action buttons as
                    // the only controls.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onFocusChanged { focusState ->
                                isFocused = focusState.isFocused
                            }
                            .clip(RoundedCornerShape(12.dp))
                            .background(rowBgColor)
                            .border(
                                if (isFocused) 2.dp else 1.dp,
                                if (isFocused) accentPreset.accent else rowBorderColor,
                                RoundedCornerShape(12.dp)
                            )
                            .clickable(enabled = item.isDownloaded) {
                                // Uses the same callback and arguments as the play button, so the
                                // row and the button start playback the same way.
                                onPlayClick(item.entity.animeId, item.entity.episodeId)
                            }
                            .hoverEffect(
                                containerColor = Surface3,
                                glowColor = accentPreset.accent,
                                borderColor = Hairline,
                                shape = RoundedCornerShape(12.dp)
                            )
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Same poster treatment as history rows: 40x58dp, cropped, with a Surface3
                        // backdrop while it loads.
                        AsyncImage(
                            model = item.entity.thumb,
                            contentDescription = item.entity.animeTitle,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .width(40.dp)
                                .height(58.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(Surface3)
                        )

                        Column(Modifier.weight(1f)) {
                            Text(
                                item.entity.animeTitle,
                                color = FgPrimary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(Modifier.height(2.dp))
                            Text(
                                AnimeIdUtils.formatEpisodeLabel(item.entity.episodeTitle),
                                color = accentPreset.accent,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(Modifier.height(4.dp))

                            // Status line precedence: downloaded, then failed, then paused, and
                            // anything else counts as in progress with a bar. An item with several
                            // flags set shows the first match in this order.
                            if (item.isDownloaded) {
                                // A positive actualSizeBytes shows the formatted size. Zero or
                                // less shows the "Cached" label.
                                Text(
                                    text = if (item.actualSizeBytes > 0L) {
                                        "Berhasil diunduh (${formatStorageBytes(item.actualSizeBytes)})"
                                    } else {
                                        "Berhasil diunduh (Cached)"
                                    },
                                    color = accentPreset.accent,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            } else if (item.isFailed) {
                                // Failed items are shown in coral. The resume button further down
                                // handles them through onResumeClick, just like paused items.
                                Text(
                                    text = "Gagal diunduh (Klik Lanjutkan)",
                                    color = DangerCoral,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            } else if (item.isPaused) {
                                // Paused items show a plain muted label and no progress bar.
                                Text(
                                    text = "Unduhan Ditunda",
                                    color = FgSecondary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            } else {
                                Column {
                                    // The lambda form of progress lets the indicator read
                                    // progressFraction when it draws.
                                    LinearProgressIndicator(
                                        progress = { item.progressFraction },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(4.dp)
                                            .clip(CircleShape),
                                        color = accentPreset.accent,
                                        trackColor = Surface3
                                    )
                                    Spacer(Modifier.height(4.dp))
                                    // The percentage is progressFraction times 100, cut down to an
                                    // integer, so 0.456 shows "45%" and 0.999 shows "99%".
                                    Text(
                                        "Mengunduh... ${(item.progressFraction * 100).toInt()}%",
                                        color = FgTertiary,
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = MonoTextStyle.fontFamily
                                    )
                                }
                            }
                        }

                        // Action buttons: pause, play or resume, then delete
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Action precedence differs from the status text: downloading shows
                            // pause, downloaded shows play, and paused or failed shows resume. An
                            // item with none of these flags shows the progress bar but no action
                            // button. The delete button is shown in every state.
                            if (item.isDownloading) {
                                // Pause active downloads
                                Box(
                                    modifier = Modifier
                                        .size(32.dp)
                                        .clip(CircleShape)
                                        .background(accentPreset.accent.copy(alpha = 0.15f))
                                        .border(1.dp, accentPreset.accent.copy(alpha = 0.3f), CircleShape)
                                        .clickable { onPauseClick(item.entity.episodeId) }
                                        .hoverEffect(scale = 1.1f, glowColor = accentPreset.accent, borderColor = accentPreset.accent, shape = CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The pause control is a translucent accent circle, lighter
                                    // than the solid play and resume circles.
                                    PauseBarsIcon(
                                        tint = accentPreset.accent,
                                        modifier = Modifier.size(14.dp)
                                    )
                                }
                            } else if (item.isDownloaded) {
                                // Play button
                                Box(
                                    modifier = Modifier
                                        .size(32.dp)
                                        .clip(CircleShape)
                                        .background(accentPreset.accent)
                                        .clickable { onPlayClick(item.entity.animeId, item.entity.episodeId) }
                                        .hoverEffect(scale = 1.1f, glowColor = accentPreset.accent, shape = CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The play button calls onPlayClick with animeId and
                                    // episodeId. It appears only when the item is not also flagged
                                    // as downloading.
                                    Icon(
                                        imageVector = Icons.Default.PlayArrow,
                                        contentDescription = "Putar",
                                        tint = accentPreset.onAccent,
                                        modifier = Modifier.size(14.dp)
                                    )
                                }
                            } else if (item.isPaused || item.isFailed) {
                                // Resume / Retry button
                                Box(
                                    modifier = Modifier
                                        .size(32.dp)
                                        .clip(CircleShape)
                                        .background(accentPreset.accent)
                                        .clickable { onResumeClick(item.entity.episodeId) }
                                        .hoverEffect(scale = 1.1f, glowColor = accentPreset.accent, shape = CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // A single Refresh-icon button covers both resuming a paused
                                    // download and retrying a failed one, and both go to
                                    // onResumeClick.
                                    Icon(
                                        imageVector = Icons.Default.Refresh,
                                        contentDescription = "Lanjutkan",
                                        tint = accentPreset.onAccent,
                                        modifier = Modifier.size(14.dp)
                                    )
                                }
                            }

                            // Delete button
                            Box(
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable { onDeleteClick(item.entity.episodeId) }
                                    .hoverEffect(scale = 1.1f, containerColor = Surface3, borderColor = Hairline, glowColor = DangerCoral),
                                contentAlignment = Alignment.Center
                            ) {
                                // Delete only reports the episodeId up to the screen. In
                                // HistoryScreen that opens the confirmation dialog and does not
                                // remove the file directly.
                                Icon(
                                    imageVector = Icons.Default.Delete,
                                    contentDescription = "Hapus Unduhan",
                                    tint = FgSecondary,
                                    modifier = Modifier.size(14.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Formats a byte count using 1024-based units and picks the largest unit that is at least 1. For
 * example, 1,610,612,736 bytes gives "1.50 GB", 5,242,880 gives "5.0 MB", and 1,536 gives "1 KB".
 */
internal fun formatStorageBytes(bytes: Long): String {
    // Zero and negative counts return "0 MB", while 1 to 1023 bytes fall through to the KB branch
    // and show "0 KB".
    if (bytes <= 0) return "0 MB"
    // Each unit is derived from the one below it, so mb and gb are exact binary divisions of the
    // original bytes.
    val kb = bytes / 1024.0
    val mb = kb / 1024.0
    val gb = mb / 1024.0
    return when {
        // Locale.US keeps a dot as the decimal separator whatever the device locale. GB values get
        // two decimals and MB values get one.
        gb >= 1.0 -> String.format(java.util.Locale.US, "%.2f GB", gb)
        // Counts under 1 MB reach the else branch, where KB is cut down to an integer without
        // rounding, so 1,999 bytes (about 1.95 KB) shows "1 KB".
        mb >= 1.0 -> String.format(java.util.Locale.US, "%.1f MB", mb)
        else -> "${kb.toInt()} KB"
    }
}
