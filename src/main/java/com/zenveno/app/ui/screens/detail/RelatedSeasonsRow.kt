/*
 * Renders a horizontally scrolling row of round-ended chips, one per related season, each showing
 * its short label on one line and passing that season's animeId to onAnimeClick when clicked. Each
 * chip keeps its own focus flag. That flag, together with whether the season is the current one,
 * chooses the chip's fill, border colour, border width, text colour and text weight.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3

@Composable
fun RelatedSeasonsRow(
    relatedSeasons: List<RelatedSeasonItem>,
    accent: AccentPreset,
    onAnimeClick: (String) -> Unit
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(
            relatedSeasons,
            key = { it.id }
        ) { item ->
            var isFocused by remember { mutableStateOf(false) }
            // The click lambda is remembered against item and onAnimeClick, so each recomposition
            // reuses it until either of them changes.
            val onClick = remember(item, onAnimeClick) {
                {
                    onAnimeClick(item.id)
                    Unit
                }
            }

            val shape = CircleShape
            // The current season overrides focus for the fill. A focused current chip keeps its
            // accent fill and shows focus only through its border.
            val bg = when {
                item.isCurrent -> accent.accent
                isFocused -> Surface3
                else -> Surface2
            }
            // For example, a focused current chip gets a white 2.dp border. An unfocused current
            // chip gets a transparent 1.dp border, so only its accent fill shows.
            val borderColor = when {
                isFocused && item.isCurrent -> Color.White
                isFocused -> accent.accent
                item.isCurrent -> Color.Transparent
                else -> Hairline
            }
            val borderWidth = if (isFocused) 2.dp else 1.dp

            Box(
                modifier = Modifier
                    .clip(shape)
                    .background(bg, shape)
                    .border(borderWidth, borderColor, shape)
                    .onFocusChanged { isFocused = it.isFocused }
                    .clickable(onClick = onClick)
                    .padding(horizontal = 14.dp, vertical = 7.dp)
            ) {
                Text(
                    text = item.shortLabel,
                    color = if (item.isCurrent) accent.onAccent else FgPrimary,
                    fontSize = 12.sp,
                    fontWeight = if (item.isCurrent || isFocused) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 1
                )
            }
        }
    }
}
