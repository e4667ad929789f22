/*
 * Shows one genre's anime as a poster grid, driven by the view model's genreState flow. Loading
 * draws a shimmer skeleton, Success draws cards from an id-deduplicated list (or an empty
 * message), and Error offers a retry that fetches the same genre name again. A television UI mode
 * changes the background, side gutter, card padding and poster height. The back button and each
 * card keep their own focus flag from onFocusChanged, which drives the accent styling, so focus is
 * shown without any ripple.
 */
package com.zenveno.app.ui.screens.genre

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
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
import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.ui.components.MonoBadge
import com.zenveno.app.ui.components.MusikeEmptyState
import com.zenveno.app.ui.components.MusikeErrorState
import com.zenveno.app.ui.components.ShimmerBox
import com.zenveno.app.ui.components.musikePosterFrame
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.components.TvCrispGridScroll
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.StarYellow
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.util.AnimeIdUtils

/**
 * Genre result grid (Surface1 background on TV, BgGraphite otherwise).
 */
@Composable
fun GenreScreen(
    viewModel: GenreViewModel,
    onBackClick: () -> Unit,
    onAnimeClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsState recomposes this screen on each new state the flow emits, so the top bar badge
    // and the body always reflect the same snapshot.
    val state by viewModel.genreState.collectAsState()
    val preset = LocalAccentPreset.current
    val configuration = LocalConfiguration.current
    // Masking uiMode keeps only the device type bits, so night mode and other flags cannot affect
    // the check; car, watch and all other types take the non-TV layout.
    val isTV = (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
    val pageBg = if (isTV) Surface1 else BgGraphite
    val gutter = if (isTV) 20.dp else 16.dp
    // This is null while loading or on error, and it counts the raw list before the id
    // deduplication done in the body.
    val totalCount = (state as? GenreUiState.Success)?.list?.size

    Scaffold(
        modifier = modifier,
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(pageBg)
                    .then(if (!isTV) Modifier.statusBarsPadding() else Modifier)
                    .padding(horizontal = gutter, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // This flag lives inside the topBar slot and feeds both the circle's highlight and
                // the arrow tint.
                var isFocused by remember { mutableStateOf(false) }
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .musikeSurface(
                            shape = CircleShape,
                            focused = isFocused,
                            accent = preset.accent,
                            baseColor = Surface2
                        )
                        .onFocusChanged { isFocused = it.isFocused }
                        .clickable(onClick = onBackClick),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = "Kembali",
                        modifier = Modifier.size(18.dp),
                        tint = if (isFocused) preset.accent else FgPrimary
                    )
                }
                // weight(1f) takes the leftover width, which pushes the count badge to the far
                // end; long genre names are cut to one ellipsized line.
                Text(
                    text = viewModel.genreName,
                    modifier = Modifier.weight(1f),
                    color = FgPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.4).sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The badge is hidden both when no Success state exists yet and when the list is
                // empty.
                if (totalCount != null && totalCount > 0) {
                    MonoBadge("$totalCount anime")
                }
            }
        },
        containerColor = pageBg
    ) { innerPadding ->
        Box(
            Modifier
                .fillMaxSize()
                .background(pageBg)
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Binding s lets each branch read the list or message by smart cast; any state not
            // listed here leaves the body blank.
            when (val s = state) {
                is GenreUiState.Loading -> PosterGridShimmerSkeleton(isTV, gutter)
                is GenreUiState.Success -> {
                    // distinctBy keeps the first item per id, which the grid needs because its
                    // item keys must be unique; remember keyed on the list reruns this only when a
                    // new list arrives.
                    val distinctList = remember(s.list) { s.list.distinctBy { it.id } }
                    // Emptiness is checked on the deduplicated list, so a Success with no items
                    // shows the message instead of an empty grid.
                    if (distinctList.isEmpty()) {
                        MusikeEmptyState(
                            "Tidak ada anime ditemukan untuk genre ini",
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        TvCrispGridScroll {
                            // Items are keyed by id, so a card keeps its remembered focus and
                            // label state while the list is updated.
                            AdaptiveAnimeGrid(
                                isTV = isTV,
                                contentPadding = PaddingValues(horizontal = gutter, vertical = 8.dp),
                                content = {
                                    items(distinctList, key = { it.id }) { anime ->
                                        GenreAnimeCard(
                                            anime = anime,
                                            isTV = isTV,
                                            onClick = { onAnimeClick(anime.id) }
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
                is GenreUiState.Error -> {
                    // Retry calls fetchAnimeByGenre with the name the view model already holds, so it
                    // reloads the same genre.
                    MusikeErrorState(
                        message = s.message,
                        onRetry = { viewModel.fetchAnimeByGenre() },
                        modifier = Modifier.fillMaxSize()
                    )
                }
                else -> {}
            }
        }
    }
}

/**
 * Draws one poster card: a rounded column that gains a filled surface and an accent border when
 * focused, a cropped poster with optional score and episode badges, and a title of up to two
 * lines.
 */
@Composable
fun GenreAnimeCard(
    anime: AnimeListItem,
    isTV: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val preset = LocalAccentPreset.current
    var isFocused by remember { mutableStateOf(false) }
    // The label is rebuilt only when the episode value changes; a blank result hides the episode
    // badge.
    val staticEpLabel = remember(anime.episode) {
        AnimeIdUtils.formatEpisodeLabel(anime.episode)
    }

    // Clipping comes first so that the focus background and border drawn after it stay inside the
    // same 16dp rounded corners.
    val baseModifier = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(16.dp))

    // With no focus this is an empty Modifier, so the card draws no frame until it gains focus.
    val keyInteractiveModifier = if (isFocused) {
        Modifier
            .background(Surface2, RoundedCornerShape(16.dp))
            .border(
                2.5.dp,
                preset.accent,
                RoundedCornerShape(16.dp)
            )
    } else Modifier

    // indication = null removes the ripple, so focus is shown only by the border, background and
    // title tint; the padding comes after clickable, which leaves a gap of 6dp on TV or 2dp
    // elsewhere between the border and the poster.
    Column(
        modifier = baseModifier
            .then(keyInteractiveModifier)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(if (isTV) 6.dp else 2.dp)
    ) {
        // The poster frame is given isFocused = false in every case, so only the outer column
        // reacts to focus.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isTV) 204.dp else 206.dp)
                .musikePosterFrame(
                    shape = RoundedCornerShape(radiusTile),
                    isFocused = false,
                    accent = preset.accent
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Crop scales the image to fill the whole box, trimming any overflow, so each poster
            // keeps the same box size.
            coil.compose.AsyncImage(
                model = anime.thumb,
                contentDescription = anime.displayTitle,
                modifier = Modifier.fillMaxSize(),
                contentScale = androidx.compose.ui.layout.ContentScale.Crop
            )

            // The score chip appears only for a non-null, non-blank score and is pinned to the
            // poster's top-right corner over a mostly opaque dark backing.
            anime.score?.takeIf { it.isNotBlank() }?.let { score ->
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(7.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(BgGraphite.copy(alpha = 0.86f))
                        .border(1.dp, HairlineStrong, RoundedCornerShape(8.dp))
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(10.dp),
                        tint = StarYellow
                    )
                    Text(
                        text = score,
                        style = MonoTextStyle.copy(
                            color = FgPrimary,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }

            // The episode badge sits at the bottom-left, opposite the score chip, so the two never
            // overlap.
            if (staticEpLabel.isNotBlank()) {
                MonoBadge(
                    text = staticEpLabel,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(7.dp)
                )
            }
        }

        Spacer(Modifier.height(7.dp))

        // The title takes the accent color while focused, matching the border, and is limited to
        // two ellipsized lines.
        Text(
            text = anime.displayTitle,
            color = if (isFocused) preset.accent else FgPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 17.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Stands in for the grid while loading, using the same side padding as the real grid.
 */
@Composable
private fun PosterGridShimmerSkeleton(isTV: Boolean, horizontalPadding: Dp) {
    // The rows hold 5 placeholders on TV and 2 elsewhere; with three rows that gives 15 or 6
    // cards.
    val cols = if (isTV) 5 else 2
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = horizontalPadding, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        repeat(3) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                repeat(cols) {
                    // weight(1f) gives every placeholder the same width, sharing the row after the
                    // 10dp gaps.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(7.dp)
                    ) {
                        // This 200dp block stands for the poster, a little shorter than the 204dp
                        // or 206dp of a real card.
                        ShimmerBox(
                            Modifier
                                .fillMaxWidth()
                                .height(200.dp),
                            shape = RoundedCornerShape(radiusTile)
                        )
                        // This bar is 75% of the column's width and stands for the title line
                        // under the poster.
                        ShimmerBox(
                            Modifier
                                .fillMaxWidth(0.75f)
                                .height(12.dp),
                            shape = RoundedCornerShape(4.dp)
                        )
                    }
                }
            }
        }
    }
}
