/*
 * Renders the continue-watching section of the home list: a header, a horizontal row of at most 20
 * entries, and a 22dp gap. The row's scroll state comes from the row handle when it has one, and
 * otherwise from a state remembered here. Focus moves up or down go through
 * HomeScreenNavigation.navigateRowStart with this row's id. Clicks start playback, and deletions
 * are forwarded to the view model.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import kotlinx.coroutines.CoroutineScope

internal class ContinueWatchingItem(
        private val continueHandle: HomeRowNavHandle,
        private val horizontalPadding: Dp,
        private val isTV: Boolean,
        private val onEpisodePlay: (String, String) -> Unit,
        private val continueWatchingList: State<List<ContinueWatchingEntity>>,
        private val visibleRows: List<HomeRowNavHandle>,
        private val homeListState: LazyListState,
        private val boxScope: BoxScope,
        private val homeScope: CoroutineScope,
        private val viewModel: HomeViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        val composer = currentComposer
        val changed = 0
        // This uses the same skip rule: no reported change plus a skipping composer leaves the
        // previous output in place.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                        1758806002,
                        changed,
                        -1,
                        "com.zenveno.app.ui.screens.home.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:807)"
                )
            }
            composer.startReplaceableGroup(-971475838)
            // The handle's state wins when it is present. Only when it is null is a state
            // remembered here, starting at item 0 with offset 0.
            val lazyRowState = continueHandle.listState ?: rememberLazyListState()
            composer.endReplaceableGroup()
            // The count uses the full list, so 35 entries show 35 even though the row below shows
            // only 20.
            SectionHeader(
                    title = "Lanjut Nonton",
                    count = continueWatchingList.value.size,
                    horizontalPadding = horizontalPadding)
            // take(20) caps the row. A list of 5 passes through unchanged, and an empty list gives
            // an empty row.
            val list = continueWatchingList.value.take(20)
            // The play callback is remembered so recompositions reuse the same instance
            composer.startReplaceableGroup(-971474762)
            // The cached lambda is rebuilt when the slot is still empty or when onEpisodePlay is a
            // different instance, so it never calls a stale callback.
            val episodePlayChanged = composer.changedInstance(onEpisodePlay)
            var onItemClick: Any? = composer.rememberedValue()
            if (episodePlayChanged || onItemClick == Composer.Empty) {
                // This passes episodeId first and animeId second. Both are String, so swapping
                // them would still compile.
                onItemClick = { episode: ContinueWatchingEntity -> onEpisodePlay(episode.episodeId, episode.animeId) }
                composer.updateRememberedValue(onItemClick)
            }
            composer.endReplaceableGroup()
            // Up asks for direction -1 and down for direction 1, both counted from this row's id.
            // The focus requester is passed only on TV.
            ContinueWatchingHorizontalRow(
                    list = list,
                    isTV = isTV,
                    horizontalPadding = horizontalPadding,
                    lazyRowState = lazyRowState,
                    firstFocusRequester = if (isTV) continueHandle.firstFocusRequester else null,
                    onFocusUp = { HomeScreenNavigation.navigateRowStart(isTV, visibleRows, homeListState, boxScope, homeScope, continueHandle.id, -1) },
                    onFocusDown = { HomeScreenNavigation.navigateRowStart(isTV, visibleRows, homeListState, boxScope, homeScope, continueHandle.id, 1) },
                    onItemClick = onItemClick as (ContinueWatchingEntity) -> Unit,
                    onDeleteItem = { item -> viewModel.deleteContinueWatching(item) })
            Spacer(modifier = Modifier.height(22.dp))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
