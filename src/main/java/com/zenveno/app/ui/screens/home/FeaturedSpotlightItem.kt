/*
 * Renders the featured spotlight entry of the home list: the spotlight banner, then a fixed 20dp
 * gap. Moves between rows go to a HeroRowNavigation built from this row's hero handle, the
 * visible row list, the list state and the scope. A focus-home callback scrolls the outer home
 * list back to its top. The class keeps no state of its own and only forwards what it captured on
 * each composition.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenveno.app.data.model.AnimeOngoing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FeaturedSpotlightItem(
        private val featuredItems: List<AnimeOngoing>,
        private val isTV: Boolean,
        private val onAnimeClick: (String) -> Unit,
        private val heroHandle: HomeRowNavHandle,
        private val horizontalPadding: Dp,
        private val visibleRows: List<HomeRowNavHandle>,
        private val homeListState: LazyListState,
        private val boxScope: BoxScope,
        private val homeScope: CoroutineScope,
) {
    @Composable
    fun LazyItemScope.Content() {
        val composer = currentComposer
        val changed = 0
        // When the change bits report no relevant change and the composer allows skipping, the
        // whole body is skipped and the earlier output stays.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end are each guarded by the same check, so they are only emitted as
            // a pair while a trace is running.
            if (isTraceInProgress()) {
                traceEventStart(
                        -158569423,
                        changed,
                        -1,
                        "com.zenveno.app.ui.screens.home.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:787)"
                )
            }
            // The first focus requester is passed only on TV, so on other devices the banner gets
            // null and no initial focus target.
            FeaturedSpotlightBanner(
                    featuredItems = featuredItems,
                    isTV = isTV,
                    onAnimeClick = onAnimeClick,
                    firstFocusRequester = if (isTV) heroHandle.firstFocusRequester else null,
                    navigationAction =
                            HeroRowNavigation(
                                    heroHandle = heroHandle,
                                    isTV = isTV,
                                    visibleRows = visibleRows,
                                    homeListState = homeListState,
                                    thisBox = boxScope,
                                    homeScope = homeScope
                            ),
                    onFocusHome = {
                        if (homeListState.firstVisibleItemIndex > 0 ||
                                        homeListState.firstVisibleItemScrollOffset > 0
                        ) {
                            // Scrolls only when the list is not already at its top. Index 0 with
                            // offset 0 launches nothing, while index 2, or index 0 with offset 15,
                            // animates back to item 0.
                            homeScope.launch { homeListState.animateScrollToItem(0) }
                        }
                    },
                    modifier = Modifier.padding(horizontal = horizontalPadding))
            // The gap is emitted inside the same item after the banner, so it scrolls together
            // with it.
            Spacer(modifier = Modifier.height(20.dp))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
