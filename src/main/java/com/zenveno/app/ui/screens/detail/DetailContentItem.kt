/*
 * Builds the body section of a detail screen's lazy list: genre chips, a collapsible synopsis, a
 * season picker, the episode heading with count and sort toggle, range tabs and an empty-state
 * message. DetailContentItem only holds values and state handles handed in by its caller, and its
 * invoke extension draws them inside a lazy list item. Clicks write straight into the caller's
 * MutableState and MutableIntState objects, so the caller recomposes with the new expansion, sort
 * order or range. displayedEpisodes is read only to decide whether the empty state appears.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.ui.components.MonoBadge
import com.zenveno.app.ui.components.MusikeEmptyState
import com.zenveno.app.ui.components.TonalPillButton
import com.zenveno.app.ui.components.TvRowPivotScroll
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary

/**
 * Takes precomputed lists and shared state from its caller; safeRangeIndex and rangeSize are
 * passed through unchanged to the range tabs together with selectedRangeIndex.
 */
internal class DetailContentItem(
    private val detail: DetailResponse,
    private val horizontalPadding: Dp,
    private val isTV: Boolean,
    private val episodeRanges: List<List<EpisodeItem>>,
    private val displayedEpisodes: List<EpisodeItem>,
    private val onGenreClick: (String, String) -> Unit,
    private val isSynopsisExpanded: MutableState<Boolean>,
    private val relatedSeasons: State<List<RelatedSeasonItem>>,
    private val accent: AccentPreset,
    private val onAnimeClick: (String) -> Unit,
    private val rawEpisodes: List<EpisodeItem>,
    private val isAscendingOrder: MutableState<Boolean>,
    private val selectedRangeIndex: MutableIntState,
    private val rangeSize: Int,
    private val safeRangeIndex: Int
) {
    /**
     * Declared as an operator extension on LazyItemScope, so it can only be called where a lazy
     * item scope is the receiver, such as inside an item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Trims the synopsis and treats blank text or a lone dash as missing, so "  -  " becomes
        // "-" and then null, and the card is skipped.
        val synopsis = detail.synopsis?.trim()?.takeIf { it.isNotBlank() && it != "-" }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            if (!detail.genreList.isNullOrEmpty()) {
                // Chips scroll horizontally instead of wrapping, so a long genre list stays on one
                // line.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    detail.genreList.forEach { genre ->
                        GenreChipPill(
                            text = genre.genreName,
                            onClick = remember(genre, onGenreClick) {
                                { onGenreClick(genre.genreId, genre.genreName) }
                            }
                        )
                    }
                }
            }

            synopsis?.let {
                DetailSynopsisCard(
                    synopsis = it,
                    expanded = isSynopsisExpanded.value,
                    collapsedMaxLines = if (isTV) 4 else 3,
                    collapsedMinHeight = if (isTV) 260 else 140,
                    onToggle = remember {
                        { isSynopsisExpanded.value = !isSynopsisExpanded.value }
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }

            Spacer(modifier = Modifier.height(4.dp))

            // Related Seasons
            if (relatedSeasons.value.size > 1) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "Pilih Season",
                        color = FgPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    TvRowPivotScroll(0.dp) {
                        RelatedSeasonsRow(
                            relatedSeasons = relatedSeasons.value,
                            accent = accent,
                            onAnimeClick = onAnimeClick
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Daftar Episode",
                        color = FgPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.3).sp
                    )
                    // The badge counts rawEpisodes, the full list, not the slice currently
                    // displayed.
                    MonoBadge(text = rawEpisodes.size.toString())
                }
                // The sort toggle is hidden when there are zero or one episodes; the label shows
                // "Ep 1 ▲" while ascending and "Terbaru ▼" otherwise.
                if (rawEpisodes.size > 1) {
                    TonalPillButton(
                        text = if (isAscendingOrder.value) "Ep 1 ▲" else "Terbaru ▼",
                        onClick = remember {
                            {
                                isAscendingOrder.value = !isAscendingOrder.value
                                // Every sort flip also sets the selected range back to the first
                                // tab.
                                selectedRangeIndex.intValue = 0
                            }
                        },
                        height = 32.dp
                    )
                }
            }

            // Range tabs are drawn only when there are at least two ranges, so a single range
            // shows no tabs.
            if (episodeRanges.size > 1) {
                TvRowPivotScroll(0.dp) {
                    EpisodeRangeRowContent(
                        episodeRanges = episodeRanges,
                        rangeSize = rangeSize,
                        safeRangeIndex = safeRangeIndex,
                        accent = accent,
                        selectedRangeIndex = selectedRangeIndex
                    )
                }
            }
            // The check uses the displayed slice rather than rawEpisodes, so the badge can show a
            // nonzero count while this message still appears.
            if (displayedEpisodes.isEmpty()) {
                MusikeEmptyState(
                    title = "Episode belum tersedia",
                    modifier = Modifier.fillMaxWidth()
                )
            }

            Spacer(modifier = Modifier.height(2.dp))
        }
    }
}
