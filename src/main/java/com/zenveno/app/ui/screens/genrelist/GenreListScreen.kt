/*
 * Shows a genre picker that reads GenreListViewModel's state flow and renders one of three things:
 * a shimmer skeleton, a grid of tappable genre tiles, or an error view with retry. The screen
 * checks the configuration's UI mode to decide whether it runs on a TV. That flag then sets the
 * background color, padding, column count and text sizes throughout. Tapping a tile passes the
 * genre's id and name to onGenreClick, and the retry action calls fetchGenres on the same view
 * model. The skeleton helper copies the grid's tile height, spacing and column count, so the
 * layout does not jump when data arrives.
 */
package com.zenveno.app.ui.screens.genrelist

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenveno.app.ui.components.MonoBadge
import com.zenveno.app.ui.components.MusikeErrorState
import com.zenveno.app.ui.components.RadiusTile
import com.zenveno.app.ui.components.ShimmerBox
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3

@Composable
fun GenreListScreen(
    viewModel: GenreListViewModel,
    onGenreClick: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsState subscribes to genresState, and every new emission recomposes this whole
    // screen, including the header badge.
    val state by viewModel.genresState.collectAsState()
    val preset = LocalAccentPreset.current
    val cfg = LocalConfiguration.current
    // Masking uiMode with UI_MODE_TYPE_MASK keeps only the device-type bits and drops the
    // night-mode bits, so a TV in dark mode still matches UI_MODE_TYPE_TELEVISION.
    val isTV = ((cfg.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) ==
        android.content.res.Configuration.UI_MODE_TYPE_TELEVISION)
    val pageBg = if (isTV) Surface1 else BgGraphite
    val hPad = if (isTV) 20.dp else 16.dp
    // This is null unless the state is Success. It counts the list after the same duplicate-id
    // filtering as below, so ids [a, b, a] give a badge of 2 and two tiles.
    val genreCount = (state as? GenresUiState.Success)?.genres?.distinctBy { it.id }?.size

    Scaffold(
        modifier = modifier,
        containerColor = pageBg,
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(pageBg)
                    .then(if (!isTV) Modifier.statusBarsPadding() else Modifier)
                    .padding(horizontal = hPad, vertical = if (isTV) 14.dp else 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    "Genre Anime",
                    color = FgPrimary,
                    fontSize = if (isTV) 24.sp else 22.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.5).sp
                )
                // The badge is hidden while loading or on error (null) and also for an empty list
                // (0).
                if (genreCount != null && genreCount > 0) {
                    MonoBadge(genreCount.toString())
                }
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().background(pageBg).padding(padding)) {
            // Binding state to uiState lets each branch smart-cast and read genres or message. Any
            // other state subtype falls to the empty else branch, which leaves the area blank.
            when (val uiState = state) {
                is GenresUiState.Loading -> GenreListShimmerSkeleton(isTV = isTV, horizontalPadding = hPad)
                is GenresUiState.Success -> {
                    // Keep only the first genre for each id
                    val distinctGenres = remember(uiState.genres) {
                        // Keying remember on the list reruns distinctBy only when a new list
                        // instance arrives. The lazy grid below uses id as its item key, and lazy
                        // layouts reject duplicate keys, so this filtering must happen before
                        // items() sees the list.
                        uiState.genres.distinctBy { it.id }
                    }
                    // The grid uses 4 fixed columns on TV and 2 elsewhere, the same counts
                    // GenreListShimmerSkeleton uses for its placeholder rows.
                    val cols = if (isTV) GridCells.Fixed(4) else GridCells.Fixed(2)
                    // The bottom content padding is 92dp off TV versus 24dp on TV, so on phones
                    // the last row can scroll well clear of the bottom edge.
                    LazyVerticalGrid(
                        columns = cols,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            start = hPad,
                            end = hPad,
                            top = 6.dp,
                            bottom = if (isTV) 24.dp else 92.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Keying by id ties each tile's remembered isFocused state to its genre
                        // rather than to its position, so reordered data does not move the
                        // highlight.
                        items(distinctGenres, key = { it.id }) { genre ->
                            var isFocused by remember { mutableStateOf(false) }
                            val shape = RoundedCornerShape(RadiusTile)
                            // onFocusChanged sits before clickable because it reports the focus of
                            // the next focusable in the chain. If it came after clickable,
                            // isFocused would stay false, and D-pad focus on TV would never switch
                            // the tile to Surface3 or the accent colors.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(54.dp)
                                    .musikeSurface(
                                        shape = shape,
                                        focused = isFocused,
                                        accent = preset.accent,
                                        baseColor = Surface2,
                                        focusedColor = Surface3
                                    )
                                    .onFocusChanged { isFocused = it.isFocused }
                                    .clickable { onGenreClick(genre.id, genre.genreName) }
                                    .padding(horizontal = 14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The indicator dot uses the accent at 45% alpha normally and full
                                // accent when focused, matching the text color change below.
                                Box(
                                    modifier = Modifier
                                        .size(8.dp)
                                        .clip(CircleShape)
                                        .background(
                                            if (isFocused) preset.accent
                                            else preset.accent.copy(alpha = 0.45f)
                                        )
                                )
                                Spacer(Modifier.width(10.dp))
                                // Limiting the name to one line with an ellipsis keeps long genre
                                // names inside the fixed 54dp tile height.
                                Text(
                                    genre.genreName,
                                    color = if (isFocused) preset.accent else FgPrimary,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                }
                is GenresUiState.Error -> MusikeErrorState(
                    message = uiState.message,
                    onRetry = viewModel::fetchGenres,
                    modifier = Modifier.fillMaxSize()
                )
                else -> {}
            }
        }
    }
}

/**
 * This placeholder shows while the state is Loading. It builds plain Rows instead of a lazy grid
 * because the count is small and fixed.
 */
@Composable
private fun GenreListShimmerSkeleton(
    isTV: Boolean,
    horizontalPadding: Dp
) {
    // The column count mirrors GridCells.Fixed in the real grid: 4 on TV, 2 otherwise.
    val cols = if (isTV) 4 else 2
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = horizontalPadding, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Six rows times cols gives 12 placeholder tiles on a phone and 24 on a TV.
        repeat(6) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                repeat(cols) {
                    // weight(1f) gives each box an equal share of the row width after the 10dp
                    // gaps, like the grid's fixed columns. The 54dp height and RadiusTile shape
                    // match a real genre tile.
                    ShimmerBox(
                        modifier = Modifier.weight(1f).height(54.dp),
                        shape = RoundedCornerShape(RadiusTile)
                    )
                }
            }
        }
    }
}
