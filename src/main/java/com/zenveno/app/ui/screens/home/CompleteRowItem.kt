/*
 * Draws the home screen's "Anime Tamat" section: a header with a see-all action above a
 * horizontally scrolling row of completed-anime cards. Everything it needs, including the row's
 * navigation handle, the list of visible rows and the home list state, scope and box, comes in
 * through the constructor. On TV it passes the row's focus state and scroll state to the
 * blur-reset and poster-prefetch helpers. It also routes D-pad up/down to navigateRowStart and
 * gives the first card the handle's focus requester.
 */
package com.zenveno.app.ui.screens.home

import com.zenveno.app.ui.screens.home.HomeScreenNavigation.navigateRowStart
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenveno.app.data.model.AnimeCompleted
import com.zenveno.app.ui.components.TvRowPivotScroll

import kotlinx.coroutines.CoroutineScope

internal class CompleteRowItem(
    private val completeHandle: HomeRowNavHandle,
    private val complete: List<AnimeCompleted>,
    private val isTV: Boolean,
    private val horizontalPadding: Dp,
    private val onSeeAllClick: (type: String, apiType: String) -> Unit,
    private val visibleRows: List<HomeRowNavHandle>,
    private val homeListState: LazyListState,
    private val thisBox: BoxScope,
    private val homeScope: CoroutineScope,
    private val onAnimeClick: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
                // Falls back to a locally remembered scroll state when the handle has none, so
                // scroll position survives recomposition either way.
                val listState = completeHandle.listState ?: rememberLazyListState()
                // The thumbnail list is rebuilt only when `complete` changes, so the prefetcher
                // gets a stable list across recompositions.
                val thumbs = remember(complete) { complete.map { item -> item.thumb } }
                // Written by onFocusChanged on the LazyRow below and read by TvAutoResetRowOnBlur.
                var rowFocused by remember { mutableStateOf(false) }
                TvAutoResetRowOnBlur(
                    isTV = isTV,
                    rowFocused = rowFocused,
                    listState = listState,
                )
                TvRowPosterPrefetcher(
                    isTV = isTV,
                    listState = listState,
                    imageUrls = thumbs,
                )
                // The header's title string is the same one passed as the first argument to
                // onSeeAllClick, paired with "completed" as the API type.
                SectionHeader(
                    title = "Anime Tamat",
                    count = complete.size,
                    horizontalPadding = horizontalPadding,
                    onSeeAllClick = { onSeeAllClick("Anime Tamat", "completed") },
                )

                // On TV, 168.dp is passed as the end focus inset; on other devices it is zero.
                TvRowPivotScroll(
                    leadingPadding = horizontalPadding,
                    pivotOffset = if (isTV) 168.dp else 0.dp,
                ) {
                    LazyRow(
                        modifier = Modifier
                            .onFocusChanged { rowFocused = it.hasFocus }
                            // On TV, D-pad up/down moves focus to the start of the neighbouring row
                            .onPreviewKeyEvent { event ->
                                if (!isTV || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                // The navigateRowStart result is returned to onPreviewKeyEvent, so
                                // true consumes the key and false lets it continue.
                                when (event.nativeKeyEvent.keyCode) {
                                    // The last argument is the direction: -1 for the row above and
                                    // 1 for the row below, relative to this handle's id among
                                    // visibleRows.
                                    android.view.KeyEvent.KEYCODE_DPAD_UP ->
                                        navigateRowStart(isTV, visibleRows, homeListState, thisBox, homeScope, completeHandle.id, -1)
                                    android.view.KeyEvent.KEYCODE_DPAD_DOWN ->
                                        navigateRowStart(isTV, visibleRows, homeListState, thisBox, homeScope, completeHandle.id, 1)
                                    else -> false
                                }
                            },
                        state = listState,
                        contentPadding = PaddingValues(horizontal = horizontalPadding),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Items are keyed by anime id, so each id must be unique within
                        // `complete`. Compose rejects duplicate keys in a lazy list.
                        items(
                            count = complete.size,
                            key = { complete[it].id },
                            contentType = { "poster" },
                        ) { index ->
                            val comp = complete[index]
                            CompletedAnimeCard(
                                item = comp,
                                isTV = isTV,
                                onClick = { onAnimeClick(comp.id) },
                                modifier = if (isTV && index == 0) {
                                    Modifier.focusRequester(completeHandle.firstFocusRequester)
                                } else {
                                    Modifier
                                },
                            )
                        }
                    }
                }
            }
}
