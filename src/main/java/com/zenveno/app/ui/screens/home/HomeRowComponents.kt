/*
 * Building blocks of the home rows: section header, TV row helpers, poster cards, the
 * continue-watching row and tile, the featured spotlight banner and the search results header.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.imageLoader
import coil.request.ImageRequest
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.model.AnimeCompleted
import com.zenveno.app.data.model.AnimeOngoing
import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.ui.components.AnimeGridCard
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgTertiary

/**
 * Lays out one header line: the title, then the item count, then an optional "Lihat semua" button.
 */
@Composable
internal fun SectionHeader(
    title: String,
    count: Int,
    horizontalPadding: Dp,
    onSeeAllClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all the width left over, which pushes the count and the
        // button to the row's end edge.
        Text(title, color = FgPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        Text("$count", color = FgTertiary, fontSize = 12.sp)
        // With onSeeAllClick null (the default), the button is left out entirely, so the section
        // shows only its title and count.
        if (onSeeAllClick != null) {
            TextButton(onClick = onSeeAllClick) { Text("Lihat semua", fontSize = 12.sp) }
        }
    }
}

/** On TV, scrolls the row back to its start once focus leaves it. */
@Composable
internal fun TvAutoResetRowOnBlur(isTV: Boolean, rowFocused: Boolean, listState: LazyListState) {
    // The keys are isTV and rowFocused, so the effect restarts on every focus change. scrollToItem
    // jumps without animation.
    LaunchedEffect(isTV, rowFocused) {
        // The reset runs only when the row is unfocused on TV and has actually been scrolled past
        // its first item.
        if (isTV && !rowFocused && listState.firstVisibleItemIndex > 0) listState.scrollToItem(0)
    }
}

/** On TV, loads the posters just past the visible ones into the image cache. */
@Composable
internal fun TvRowPosterPrefetcher(isTV: Boolean, listState: LazyListState, imageUrls: List<String>) {
    val context = LocalContext.current
    // Reading layoutInfo during composition makes this composable recompose as scrolling changes
    // the last visible index. An empty row gives 0.
    val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    // A new lastVisible or a new URL list restarts the effect, so each scroll step queues a fresh
    // batch.
    LaunchedEffect(isTV, imageUrls, lastVisible) {
        if (!isTV) return@LaunchedEffect
        // For example, with items 0 to 3 visible, lastVisible is 3, and drop(4).take(4) queues
        // URLs 4 to 7. Near the end of the list take returns whatever is left, possibly nothing.
        imageUrls.drop(lastVisible + 1).take(4).forEach { url ->
            context.imageLoader.enqueue(ImageRequest.Builder(context).data(url).build())
        }
    }
}

/**
 * isUpdated is compared with true, so a null flag shows no live dot. The width, 140 dp on TV or
 * 120 dp on phones, is applied after the caller's modifier.
 */
@Composable
internal fun OngoingAnimeCard(anime: AnimeOngoing, isTV: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    AnimeGridCard(
        title = anime.title,
        posterUrl = anime.thumb,
        episodeLabel = anime.episode,
        showLiveDot = anime.isUpdated == true,
        onClick = onClick,
        modifier = modifier.width(if (isTV) 140.dp else 120.dp),
    )
}

/**
 * Uses the same width rule as the ongoing card, but a completed item never shows the live dot.
 */
@Composable
internal fun CompletedAnimeCard(item: AnimeCompleted, isTV: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    AnimeGridCard(
        title = item.title,
        posterUrl = item.thumb,
        episodeLabel = item.episode,
        showLiveDot = false,
        onClick = onClick,
        modifier = modifier.width(if (isTV) 140.dp else 120.dp),
    )
}

/**
 * The row tracks whether focus is anywhere inside it, and TvAutoResetRowOnBlur uses that to scroll
 * it back. Up and down keys go to TvRowUpDownKeyHandler, called with onFocusDown before onFocusUp.
 * Each item is 240 dp wide on TV and 200 dp on phones.
 */
@Composable
internal fun ContinueWatchingHorizontalRow(
    list: List<ContinueWatchingEntity>,
    isTV: Boolean,
    horizontalPadding: Dp,
    lazyRowState: LazyListState,
    firstFocusRequester: FocusRequester?,
    onFocusUp: () -> Boolean,
    onFocusDown: () -> Boolean,
    onItemClick: (ContinueWatchingEntity) -> Unit,
    onDeleteItem: (ContinueWatchingEntity) -> Unit,
) {
    // ContinueWatchingRowFocusLambda is handed this flag for the LazyRow's focus events.
    // TvAutoResetRowOnBlur reads the flag on the next line.
    val isRowFocused = remember { mutableStateOf(false) }
    TvAutoResetRowOnBlur(isTV, isRowFocused.value, lazyRowState)
    // onPreviewKeyEvent sees key events before the focused item inside the row does.
    LazyRow(
        state = lazyRowState,
        modifier = Modifier
            .onFocusChanged(ContinueWatchingRowFocusLambda(isRowFocused))
            .onPreviewKeyEvent(TvRowUpDownKeyHandler(isTV, onFocusDown, onFocusUp)),
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        content = ContinueWatchingRowContent(
            list, if (isTV) 240.dp else 200.dp, isTV, firstFocusRequester, onItemClick, onDeleteItem,
        ),
    )
}

/**
 * Shows a 16:9 thumbnail with a delete button in its top-end corner, then a progress bar, then two
 * single-line texts cut off with an ellipsis.
 */
@Composable
internal fun ContinueWatchingQuickTile(
    item: ContinueWatchingEntity,
    onPlayClick: () -> Unit,
    onDeleteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole column starts playback on tap. The delete IconButton inside handles its own taps,
    // so they do not reach this clickable.
    Column(modifier = modifier.clickable(onClick = onPlayClick)) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f)) {
            AsyncImage(
                model = item.thumb,
                contentDescription = item.animeTitle,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().background(FgTertiary.copy(alpha = 0.1f), RoundedCornerShape(10.dp)),
            )
            IconButton(onClick = onDeleteClick, modifier = Modifier.align(Alignment.TopEnd), content = removeIconContent)
        }
        // The bar is drawn only for a positive duration, which avoids dividing by zero. For
        // example, progress 300 of duration 1200 fills 25% of the width. Progress past the
        // duration is capped at full width by coerceIn.
        if (item.duration > 0) {
            Box(
                Modifier
                    .fillMaxWidth((item.progress.toFloat() / item.duration).coerceIn(0f, 1f))
                    .height(3.dp)
                    .background(FgPrimary)
            )
        }
        Text(item.animeTitle, color = FgPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(item.episodeTitle, color = FgTertiary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Shows the featured items as a horizontal pager: 220 dp tall on TV and 200 dp on phones. When the
 * pager gains focus it calls onFocusHome. Key events go to TvRowUpDownKeyHandler, with
 * navigationAction in the first handler slot and FeaturedSpotlightFalseLambda in the second.
 */
@Composable
internal fun FeaturedSpotlightBanner(
    featuredItems: List<AnimeOngoing>,
    isTV: Boolean,
    onAnimeClick: (String) -> Unit,
    firstFocusRequester: FocusRequester?,
    navigationAction: () -> Boolean,
    onFocusHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The page count lambda reads featuredItems.size. HomeScreen composes this banner only when
    // that list is not empty.
    val pagerState = rememberPagerState { featuredItems.size }
    HorizontalPager(
        state = pagerState,
        modifier = modifier
            .fillMaxWidth()
            .height(if (isTV) 220.dp else 200.dp)
            .then(if (firstFocusRequester != null) Modifier.focusRequester(firstFocusRequester) else Modifier)
            .onFocusChanged { if (it.hasFocus) onFocusHome() }
            .onPreviewKeyEvent(TvRowUpDownKeyHandler(isTV, navigationAction, FeaturedSpotlightFalseLambda)),
    ) { page ->
        val anime = featuredItems[page]
        // Each page is clickable, and FeaturedSpotlightAnimeClick receives that page's anime
        // together with onAnimeClick.
        Box(Modifier.fillMaxSize().clickable(onClick = FeaturedSpotlightAnimeClick(onAnimeClick, anime))) {
            AsyncImage(
                model = anime.thumb,
                contentDescription = anime.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // Drawn after the image, so the title sits on top of it in the bottom-start corner,
            // limited to two lines.
            Text(
                anime.title,
                color = FgPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
            )
        }
    }
}

@Composable
internal fun SearchResultsHeader(results: List<SearchItem>) {
    // The count comes straight from the list size, so an empty list reads "0 hasil".
    Text("${results.size} hasil", color = FgTertiary, fontSize = 12.sp)
}
