/*
 * Renders a screen that lists anime in a grid, driven entirely by the view model's `uiState` flow.
 * Loading shows a shimmer skeleton, Success shows a grid of de-duplicated cards (or an empty
 * message), and Error shows a message with a retry that calls back into the view model. A TV check
 * on the configuration's `uiMode` switches the page background, padding, skeleton column count and
 * card sizing. Focus is tracked locally in the back button and in each card, so D-pad focus can be
 * drawn with the accent colour without any state in the view model.
 */
package com.zenveno.app.ui.screens.animelist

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.ui.components.MonoBadge
import com.zenveno.app.ui.components.MusikeEmptyState
import com.zenveno.app.ui.components.MusikeErrorState
import com.zenveno.app.ui.components.ShimmerBox
import com.zenveno.app.ui.components.TvCrispGridScroll
import com.zenveno.app.ui.components.musikePosterFrame
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.StarYellow
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.util.AnimeIdUtils

// ── Grid ─────────────────────────────────────────────────────────

@Composable
fun AnimeListScreen(
    viewModel: AnimeListViewModel,
    onBackClick: () -> Unit,
    onAnimeClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // `collectAsState` subscribes to the flow, so every new state emitted by the view model
    // recomposes this screen and re-runs the `when` below.
    val uiState   by viewModel.uiState.collectAsState()
    val palette   = LocalAccentPreset.current
    // Only the type bits of `uiMode` are compared, so night-mode flags don't affect it; the result
    // is true only when the device reports itself as a television.
    val isTvMode  = (LocalConfiguration.current.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
    val pageBg    = if (isTvMode) Surface1 else BgGraphite
    // TV gets 20dp side padding and phones get 16dp; the same value is shared by the top bar and
    // the skeleton so their edges line up.
    val horizontalPadding = if (isTvMode) 20.dp else 16.dp
    // The safe cast yields null for Loading and Error, which hides the count badge. The count is
    // taken after the same `distinctBy` step as the grid further down.
    val totalCount = (uiState as? AnimeListUiState.Success)?.list?.distinctBy { it.id }?.size

    // On phones the top bar adds status-bar padding so it sits below the system bar; on TV it is
    // skipped.
    Scaffold(
        modifier  = modifier,
        topBar    = {
            Row(
                modifier          = Modifier
                    .fillMaxWidth()
                    .background(pageBg)
                    .then(if (!isTvMode) Modifier.statusBarsPadding() else Modifier)
                    .padding(horizontal = horizontalPadding, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Back button
                var focused by remember { mutableStateOf(false) }
                // `onFocusChanged` sits ahead of `clickable` in the chain so it observes the
                // focusable node that `clickable` adds. Its flag feeds both `musikeSurface` and
                // the icon tint.
                Box(
                    modifier         = Modifier
                        .size(38.dp)
                        .musikeSurface(focused = focused, shape = CircleShape, accent = palette.accent, baseColor = Surface2)
                        .onFocusChanged { focused = it.isFocused }
                        .clickable(onClick = onBackClick),
                    contentAlignment = Alignment.Center,
                ) {
                    // The tint follows the same focus flag as the surface, so the arrow turns the
                    // accent colour exactly when the circle is focused.
                    Icon(
                        imageVector        = Icons.Default.ArrowBack,
                        contentDescription = "Kembali",
                        modifier           = Modifier.size(18.dp),
                        tint               = if (focused) palette.accent else FgPrimary,
                    )
                }

                // `weight(1f)` gives the title all remaining width, which pushes the badge to the
                // far end. Long titles are cut to one line with an ellipsis.
                Text(
                    text       = viewModel.listTitle,
                    color      = FgPrimary,
                    fontSize   = 20.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.4).sp,
                    modifier   = Modifier.weight(1f),
                    maxLines   = 1,
                    overflow   = TextOverflow.Ellipsis,
                )

                // Total count badge
                if (totalCount != null && totalCount > 0) {
                    // For example, a list of 24 items shows "24 anime"; an empty list shows no
                    // badge at all.
                    MonoBadge("$totalCount anime")
                }
            }
        },
        containerColor = pageBg,
    ) { innerPadding ->
        Box(
            modifier          = Modifier
                .fillMaxSize()
                .background(pageBg)
                .padding(innerPadding),
            contentAlignment  = Alignment.TopStart,
        ) {
            // The state is bound to a local `val` so smart casts work inside each branch. Any
            // other state subtype renders nothing.
            when (val state = uiState) {
                is AnimeListUiState.Loading -> {
                    // The placeholder grid receives the same TV flag and padding as the real grid,
                    // so both are laid out alike.
                    ListGridShimmerSkeleton(
                        isTvMode          = isTvMode,
                        horizontalPadding = horizontalPadding,
                    )
                }
                is AnimeListUiState.Success -> {
                    // distinctBy(id) guard
                    val filteredList = remember(state.list) { state.list.distinctBy { it.id } }
                    // `filteredList` is recomputed only when a new list instance arrives.
                    // `distinctBy` keeps the first item for each id, so ids [a, b, a] become [a,
                    // b]. Emptiness is checked after this step.
                    if (filteredList.isEmpty()) {
                        MusikeEmptyState(
                            title    = "Tidak ada anime ditemukan",
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        // The grid content is wrapped by `TvCrispGridScroll`; the click callback
                        // is passed through unchanged.
                        TvCrispGridScroll {
                            AnimeListGridContent(
                                isTvMode          = isTvMode,
                                horizontalPadding = horizontalPadding,
                                list              = filteredList,
                                onClick           = onAnimeClick,
                            )
                        }
                    }
                }
                is AnimeListUiState.Error -> {
                    // Retry is delegated to `viewModel.retry()`; this screen keeps no retry state
                    // of its own.
                    MusikeErrorState(
                        message  = state.message,
                        onRetry  = { viewModel.retry() },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                else -> Unit
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────
// CARD
// ─────────────────────────────────────────────────────────────────

@Composable
fun ListAnimeCard(
    anime: AnimeListItem,
    isTV: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalAccentPreset.current
    // Each card holds its own focus flag, which drives both the focused border/background and the
    // title colour.
    var focused by remember { mutableStateOf(false) }
    // The label is cached per episode value. When it comes back blank, the episode badge below is
    // not drawn.
    val episodeLabel = remember(anime.episode) { AnimeIdUtils.formatEpisodeLabel(anime.episode) }

    // Clipping comes first so the focused background and border stay inside the 16dp rounded
    // corners. `indication = null` removes the ripple, so the only visual feedback on focus is the
    // border, background and title colour. The inner padding, 6dp on TV and 2dp otherwise, keeps
    // the cover clear of the 2.5dp border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .then(
                if (focused) Modifier
                    .background(Surface2, RoundedCornerShape(16.dp))
                    .border(2.5.dp, palette.accent, RoundedCornerShape(16.dp))
                else Modifier
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication        = null,
                onClick           = onClick,
            )
            .padding(if (isTV) 6.dp else 2.dp),
    ) {
        // Cover
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isTV) 204.dp else 206.dp)
                .musikePosterFrame(
                    shape = RoundedCornerShape(radiusTile),
                    isFocused = false,
                    accent  = palette.accent,
                ),
        ) {
            // `ContentScale.Crop` fills the fixed-height cover and trims overflow, so posters with
            // different aspect ratios keep the card height uniform.
            AsyncImage(
                model              = anime.thumb,
                contentDescription = anime.displayTitle,
                modifier           = Modifier.fillMaxSize(),
                contentScale       = ContentScale.Crop,
            )

            // Score badge top-right
            val score = anime.score?.takeIf { it.isNotBlank() }
            // `takeIf` turns an empty or whitespace-only score into null. A score of "" or " "
            // therefore shows no star badge, just as a missing score does.
            if (score != null) {
                // Modifier order matters here: the outer 7dp padding offsets the badge from the
                // cover edge before clipping, and the inner padding spaces the star and text
                // inside the translucent background and border.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(7.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(BgGraphite.copy(alpha = 0.86f))
                        .border(1.dp, HairlineStrong, RoundedCornerShape(8.dp))
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                ) {
                    // The star is decorative, so its content description is null; the score text
                    // carries the value.
                    Icon(
                        imageVector        = Icons.Default.Star,
                        contentDescription = null,
                        modifier           = Modifier.size(10.dp),
                        tint               = StarYellow,
                    )
                    Text(
                        text       = score,
                        style      = MonoTextStyle.copy(color = FgPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold),
                    )
                }
            }

            // Episode badge bottom-left
            if (episodeLabel.isNotBlank()) {
                // Shown only when the formatted label is non-blank. It is anchored bottom-left,
                // opposite the score badge at top-right.
                MonoBadge(
                    text     = episodeLabel,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(7.dp),
                )
            }
        }

        // Separates the cover from the title; the title can take up to two lines at a 17sp line
        // height.
        Spacer(Modifier.height(7.dp))

        // Title
        Text(
            text       = anime.displayTitle,
            color      = if (focused) palette.accent else FgPrimary,
            fontSize   = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines   = 2,
            overflow   = TextOverflow.Ellipsis,
            lineHeight = 17.sp,
        )
    }
}

// ─────────────────────────────────────────────────────────────────
// SHIMMER SKELETON
// ─────────────────────────────────────────────────────────────────

@Composable
private fun ListGridShimmerSkeleton(
    isTvMode: Boolean,
    horizontalPadding: Dp,
) {
    // Five columns on TV and two otherwise. With the three rows below, that is 15 or 6
    // placeholders.
    val columns = if (isTvMode) 5 else 2
    Column(
        modifier            = Modifier
            .fillMaxSize()
            .padding(horizontal = horizontalPadding, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The row count is fixed at three, whatever the screen height.
        repeat(3) {
            Row(
                modifier             = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment    = Alignment.Top,
            ) {
                repeat(columns) {
                    // `weight(1f)` splits each row's width equally among the columns after the
                    // 10dp gaps.
                    Column(
                        modifier            = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(7.dp),
                    ) {
                        // The poster placeholder is 200dp tall, close to the real cover heights of
                        // 204dp and 206dp, and uses the same tile radius.
                        ShimmerBox(Modifier.fillMaxWidth().height(200.dp), RoundedCornerShape(radiusTile))
                        // The title placeholder covers three quarters of the width, suggesting a
                        // text line rather than a full block.
                        ShimmerBox(Modifier.fillMaxWidth(0.75f).height(12.dp), RoundedCornerShape(4.dp))
                    }
                }
            }
        }
    }
}
