/*
 * Renders one row of a lazy watch-history list: it takes the entry at the given index, finds its
 * continue-watching record, and turns that into a 0–1 progress fraction. That fraction drives both
 * an episode and percent label and a thin bar along the row's bottom edge. The class is itself a
 * composable of (LazyItemScope, Int), so a lazy list can call it once per index, while the list,
 * lookup map and callbacks stay fixed from construction. Tapping the row calls onItemClick, and
 * the round trash button calls onDeleteClick, each with the same entity. The row and the delete
 * button each keep their own focus flag, so each highlights separately.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.components.radiusArt
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.DangerCoral
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.util.AnimeIdUtils

/** Single list-row content for one history entry (poster, title, delete). */
private class HistoryListItemContent(
    private val items: List<HistoryEntity>,
    private val cwByAnimeId: Map<String, ContinueWatchingEntity>,
    private val accentPreset: AccentPreset,
    private val onItemClick: (HistoryEntity) -> Unit,
    private val onDeleteClick: (HistoryEntity) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * The index must lie within items, because items[index] throws for any index outside the list.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entity = items[index]
        // Both flags are remembered per composed row and start unfocused. The onFocusChanged
        // callbacks below update them, which triggers recomposition of the stroke and tint
        // colours.
        var isFocused by remember { mutableStateOf(false) }
        var isDeleteFocused by remember { mutableStateOf(false) }

        // Look up the continue-watching record of this anime to show its playback progress.
        val activeProgress = cwByAnimeId[AnimeIdUtils.normalizeAnimeId(entity.id)]
        // Progress over duration gives the filled share. For example, 45 over 60 gives 0.75. A
        // missing record or a duration of 0 or less yields 0 instead of dividing by zero, and
        // coerceIn caps progress past the duration at 1.
        val progressFraction = if (activeProgress != null && activeProgress.duration > 0) {
            (activeProgress.progress.toFloat() / activeProgress.duration.toFloat()).coerceIn(0f, 1f)
        } else 0f

        // onFocusChanged sits before clickable so it sees the focus of the focusable node that
        // clickable adds. If it came after, isFocused would never change. The lookup above uses
        // the normalized id, so cwByAnimeId must be keyed by normalized ids too.
        val focusModifier = Modifier
            .fillMaxWidth()
            .musikeSurface(
                shape = RoundedCornerShape(radiusTile),
                focused = isFocused,
                accent = accentPreset.accent,
                baseColor = Surface2,
                focusedColor = Surface3,
            )
            .onFocusChanged { isFocused = it.isFocused }
            .clickable { onItemClick(entity) }

        // The progress line is overlaid on the bottom edge of the row
        Box(modifier = focusModifier, contentAlignment = Alignment.TopStart) {
            // The 10dp padding keeps the content clear of the rounded edges. The progress bar is a
            // sibling in the outer Box, so it draws over this row instead of taking layout space.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Poster art image thumb cell
                @Suppress("DEPRECATION")
                AsyncImage(
                    model = entity.thumb,
                    contentDescription = entity.title,
                    modifier = Modifier
                        .size(56.dp, 76.dp)
                        .clip(RoundedCornerShape(radiusArt))
                        .background(Surface3),
                    contentScale = ContentScale.Crop
                )

                Spacer(modifier = Modifier.width(12.dp))

                // weight(1f) gives the text column all the width the poster, spacers and button
                // leave, so the delete button stays at the end even with long titles.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The title switches to the accent colour while the row has focus and is cut
                    // to two lines with an ellipsis.
                    Text(
                        text = entity.title,
                        color = if (isFocused) accentPreset.accent else FgPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )

                    // The label appears only when a record exists and its episode title is not
                    // blank. A record with a blank title can still draw the bar below.
                    if (activeProgress != null && activeProgress.episodeTitle.isNotBlank()) {
                        // toInt truncates, so 0.756 becomes 75. Any fraction below 0.01 gives 0,
                        // which drops the " • n%" suffix and leaves only the episode label.
                        val percent = (progressFraction * 100).toInt()
                        Text(
                            text = "${AnimeIdUtils.formatEpisodeLabel(activeProgress.episodeTitle)}${if (percent > 0) " • $percent%" else ""}",
                            style = MonoTextStyle.copy(
                                color = accentPreset.accent,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                Spacer(modifier = Modifier.width(8.dp))

                // Individual Item ring delete button
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .musikeSurface(
                            CircleShape,
                            focused = isDeleteFocused,
                            accent = DangerCoral,
                            baseColor = Surface1,
                        )
                        .onFocusChanged { isDeleteFocused = it.isFocused }
                        .clickable { onDeleteClick(entity) },
                    contentAlignment = Alignment.Center
                ) {
                    // The icon turns coral only while the delete button has focus, and otherwise
                    // stays in the tertiary colour.
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "Hapus riwayat",
                        modifier = Modifier.size(16.dp),
                        tint = if (isDeleteFocused) DangerCoral else FgTertiary
                    )
                }
            }

            // Thin progress track along the bottom edge, only when there is progress
            if (progressFraction > 0f) {
                // The bar is drawn only when the fraction is above zero. align(BottomStart)
                // overrides the Box's TopStart alignment to pin the faint 2.5dp track to the
                // bottom edge.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(2.5.dp)
                        .background(Color.White.copy(alpha = 0.06f))
                ) {
                    // The fill width equals the fraction of the track width, so 0.75 fills three
                    // quarters, and 1 fills it completely.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(progressFraction)
                            .background(accentPreset.accent)
                    )
                }
            }
        }
    }
}
