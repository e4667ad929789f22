/*
 * Builds the home screen's currently-airing row: a header with the item count, then a horizontal
 * list of cards inside a pivot-scroll wrapper, then a spacer. Scroll state comes from the row's
 * navigation handle when it has one. A focus flag, written by the row's focus listener, is read by
 * the blur-reset helper on each recomposition. Key events go through a preview handler built from
 * the handle, the visible rows and the home list state and scope before the cards get them.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenveno.app.data.model.AnimeOngoing
import com.zenveno.app.ui.components.TvRowPivotScroll

import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything one row needs, so Content can be called from the home list's item scope.
 */
internal class OngoingRowSection(
    private val ongoingHandle: HomeRowNavHandle,
    private val ongoing: List<AnimeOngoing>,
    private val isTV: Boolean,
    private val horizontalPadding: Dp,
    private val onSeeAllClick: (String, String) -> Unit,
    private val visibleRows: List<HomeRowNavHandle>,
    private val homeListState: LazyListState,
    private val thisBox: BoxScope,
    private val homeScope: CoroutineScope,
    private val onAnimeClick: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
                        // The handle's state is preferred, so other code holding the handle sees
                        // the same scroll position; the local fallback lasts only while this item
                        // stays composed.
                        val listState = ongoingHandle.listState ?: rememberLazyListState()
                            // Keyed on the list, so the URLs are mapped again only when a
                            // different ongoing list arrives.
                            val ongoingPosterUrls = remember(ongoing) { ongoing.map { it.thumb } }
                        // Starts false and is set only by the focus callback; because the value is
                        // read here, a focus change recomposes the row.
                        val isOngoingRowFocused = remember { mutableStateOf(false) }
                        // These two helpers get the same list state that drives the row below.
                        TvAutoResetRowOnBlur(isTV, rowFocused = isOngoingRowFocused.value, listState = listState)
                        TvRowPosterPrefetcher(isTV = isTV, listState = listState, imageUrls = ongoingPosterUrls)
                        // The count is the full list size, so with an empty list the header still
                        // shows with 0.
                        SectionHeader(
                            title = "Sedang Tayang",
                            count = ongoing.size,
                            horizontalPadding = horizontalPadding,
                            onSeeAllClick = OngoingSeeAllClick(onSeeAllClick)
                        )
                        // On phones the activation width is 0 dp, while on TV it is 168 dp.
                        TvRowPivotScroll(
                            leadingPadding = horizontalPadding,
                            pivotOffset = if (isTV) 168.dp else 0.dp
                        ) {
                        // The preview handler sees key events before the cards do.
                        LazyRow(
                            state = listState,
    modifier = Modifier
        .onFocusChanged(OngoingRowFocusChange(isOngoingRowFocused))
        .onPreviewKeyEvent(
            OngoingRowKeyHandler(
                isTV,
                ongoingHandle,
                visibleRows,
                homeListState,
                thisBox,
                homeScope
            )
        )
                            ,
                            contentPadding = PaddingValues(horizontal = horizontalPadding),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Each key is built from the index and the item, and every card shares
                            // one content type so compositions can be reused while scrolling.
                            items(
                                count = ongoing.size,
                                key = { index -> OngoingItemIdSelector(index, ongoing[index]) },
                                contentType = { _ -> "poster" }
                            ) { index ->
                                OngoingAnimeCard(
                                    anime = ongoing[index],
                                    isTV = isTV,
                                    onClick = { onAnimeClick(ongoing[index].id) },
                                    modifier = if (isTV && index == 0) {
                                        // Only index 0 on TV takes the handle's requester, so
                                        // moving focus into the row lands on the first card.
                                        Modifier.focusRequester(ongoingHandle.firstFocusRequester)
                                    } else {
                                        Modifier
                                    }
                                )
                            }
                        }
                        }
                        // Adds a fixed 24 dp gap before the next section.
                        Spacer(modifier = Modifier.height(24.dp))
                        }
}
