/*
 * Draws a horizontally scrolling row of rounded pills, one per episode range, each labelled with
 * the 1-based span of episode numbers it covers. The caller passes in the chunked episode lists,
 * the chunk size and an already-clamped selected index. Clicking a pill writes its index into the
 * shared MutableIntState, while the highlight reads safeRangeIndex, so the highlight follows
 * whatever the caller derives from that state. Each pill tracks its own focus to change its fill
 * and border.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3

// Row of episode range pills; selecting one updates the selected range index.
@Composable
internal fun EpisodeRangeRowContent(
    episodeRanges: List<List<EpisodeItem>>,
    rangeSize: Int,
    safeRangeIndex: Int,
    accent: AccentPreset,
    selectedRangeIndex: MutableIntState,
) {
    // Pills are 8dp apart; the row only composes the pills that are visible.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        itemsIndexed(episodeRanges) { index, pill ->
            val first = rangeSize * index + 1
            // The span assumes each earlier chunk holds exactly rangeSize items; e.g. rangeSize
            // 50, index 2 gives first 101, and a short last chunk of 7 gives 101–107.
            val last = first + pill.size - 1
            val isRangeSelected = index == safeRangeIndex
            // Focus state is remembered per item slot and starts false; with no item key it
            // belongs to the position, not to the range.
            val isRangeFocused = remember { mutableStateOf(false) }
            // Clip comes first so the click indication stays inside the circle, and padding comes
            // last so the padded area is also clickable.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(
                        when {
                            // For the fill, selection outranks focus; a selected, focused pill
                            // keeps the accent colour.
                            isRangeSelected -> accent.accent
                            isRangeFocused.value -> Surface3
                            else -> Surface2
                        },
                        CircleShape,
                    )
                    .border(
                        width = if (isRangeFocused.value) 2.dp else 1.dp,
                        color = when {
                            // For the border, focus outranks selection, so a focused selected pill
                            // gets a 2dp white ring over its accent fill.
                            isRangeFocused.value -> Color.White
                            // A selected pill without focus drops the Hairline so only the accent
                            // fill shows.
                            isRangeSelected -> Color.Transparent
                            else -> Hairline
                        },
                        shape = CircleShape,
                    )
                    .onFocusChanged { isRangeFocused.value = it.isFocused }
                    .clickable(onClick = { selectedRangeIndex.intValue = index })
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The label uses an en dash, e.g. "101–150".
                Text(
                    text = "$first–$last",
                    style = MonoTextStyle.copy(
                        color = if (isRangeSelected) accent.onAccent else FgPrimary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }
        }
    }
}
