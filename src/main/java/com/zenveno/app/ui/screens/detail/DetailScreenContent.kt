/*
 * Lays out the detail page as one scrolling lazy column: a header item, then a body item, then the
 * episode list. Phones get one item per episode, and TV gets one item per row of three episodes.
 * The function holds no state of its own. It passes the caller's list state, state holders, lookup
 * maps and callbacks down to DetailHeaderContent, DetailContentItem, TvEpisodeRowItem and EpisodeListItem, which
 * read them and write the mutable ones. Because detailListState comes from the caller, the scroll
 * position lives outside this function.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.ui.theme.AccentPreset

@Composable
internal fun DetailScreenContent(detailListState: LazyListState,
		isTV: Boolean,
		displayedEpisodes: List<EpisodeItem>,
		detail: DetailResponse,
		accent: AccentPreset,
		pageBg: Color,
		horizontalPadding: Dp,
		onBackClick: () -> Unit,
		allowTopBarFocus: MutableState<Boolean>,
		targetWatchEpisodeId: String?,
		watchBtnFocusRequester: FocusRequester,
		watchButtonLabel: String,
		onEpisodeClick: (String, String) -> Unit,
		viewModel: DetailViewModel,
		isFavorite: State<Boolean>,
		favHeartScale: State<Float>,
		episodeRanges: List<List<EpisodeItem>>,
		onGenreClick: (String, String) -> Unit,
		isSynopsisExpanded: MutableState<Boolean>,
		relatedSeasons: State<List<RelatedSeasonItem>>,
		onAnimeClick: (String) -> Unit,
		rawEpisodes: List<EpisodeItem>,
		isAscendingOrder: MutableState<Boolean>,
		selectedRangeIndex: MutableIntState,
		rangeSize: Int,
		safeRangeIndex: Int,
		progressByEpisodeId: Map<String, ContinueWatchingEntity>,
		latestWatched: ContinueWatchingEntity?,
		downloadsByEpisodeId: State<Map<String, DownloadItemUi>>,
		managingDownloadEpisodeId: MutableState<String?>) {
    // The 36 dp bottom padding sits inside the scrollable area, after the last episode item.
    LazyColumn(
      modifier = Modifier.fillMaxSize(),
      state = detailListState,
      contentPadding = PaddingValues(bottom = 36.dp)
    ) {
      // The header is added first, so it is list index 0. The body is index 1, and the episode
      // items start at index 2.
      item {
        DetailHeaderContent(detail, accent, pageBg, isTV, horizontalPadding,
        		onBackClick, allowTopBarFocus, targetWatchEpisodeId,
        		watchBtnFocusRequester, watchButtonLabel, onEpisodeClick,
        		viewModel, isFavorite, favHeartScale)
      }
      item {
        // The body receives the full episode list alongside the displayed one. It also gets the
        // range list, range size, both range indexes and the mutable ordering and range-selection
        // holders.
        with(DetailContentItem(detail, horizontalPadding, isTV, episodeRanges,
        		displayedEpisodes, onGenreClick, isSynopsisExpanded,
        		relatedSeasons, accent, onAnimeClick, rawEpisodes,
        		isAscendingOrder, selectedRangeIndex, rangeSize, safeRangeIndex)) { invoke() }
      }
      if (isTV) {
        // On TV the episodes are laid out in rows of three
        val tvRows = displayedEpisodes.chunked(3)
        items(
            count = tvRows.size,
            key = { index -> TvRowKey(index,tvRows[index]) },
            itemContent = { rowIndex ->
              TvEpisodeRowItem(tvRows,
              		horizontalPadding.value, progressByEpisodeId, latestWatched,
              		downloadsByEpisodeId, { ep, d -> EpisodeClickAction(onEpisodeClick, ep, d, viewModel)() }, detail,
              		viewModel, managingDownloadEpisodeId)(this, rowIndex)
          	}
          )
      } else {
        items(
            count = displayedEpisodes.size,
            key = { index -> EpisodeKey(index,displayedEpisodes[index]) },
            itemContent = { index ->
              EpisodeListItem(displayedEpisodes,
              		progressByEpisodeId,
              		latestWatched,
              		horizontalPadding.value,
              		downloadsByEpisodeId,
              		{ ep, d -> EpisodeClickAction(onEpisodeClick, ep, d, viewModel)() }, detail,
              		viewModel,
              		managingDownloadEpisodeId)(this, index)
          	}
          )
      }
    }
}
