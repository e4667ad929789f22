/*
 * Draws one grid cell of favorites as a callable object that a lazy grid calls with an item index.
 * The index picks the entity from the list given at construction. A remembered focus flag drives
 * both the accent outline around the whole cell and the title colour, so the two always change
 * together. Clicks pass the picked entity to the caller's handler. The isTV flag only changes
 * padding and poster height.
 */
package com.zenveno.app.ui.screens.history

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
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.ui.components.musikePosterFrame
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.StarYellow
import com.zenveno.app.ui.theme.Surface2

// One favorite tile of the favorites grid: poster with optional score badge, then the title.
internal class FavoritesGridItemContent(
    private val items: List<FavoriteEntity>,
    private val accent: AccentPreset,
    private val onItemClick: (FavoriteEntity) -> Unit,
    private val isTV: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Indexing throws if index is outside the list, so the grid's item count must match
        // items.size.
        val item = items[index]
        // The flag stays false until onFocusChanged first reports focus, and it survives
        // recomposition of this cell.
        val isFocused = remember { mutableStateOf(false) }

        // The poster frame uses radiusTile, while the cell's clip and focus outline use a fixed
        // 16.dp shape.
        val shape = RoundedCornerShape(radiusTile)
        // Modifier order matters here. The clip comes first, so the highlight and the click ripple
        // area are rounded. onFocusChanged sits before clickable, so it sees the focus of the
        // clickable's focus target; placed after it, it would not report that focus. Padding comes
        // last, so it lies inside the border and the click area. The onClick lambda is remembered
        // on onItemClick and item, so it is rebuilt only when either changes.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .then(
                    if (isFocused.value) {
                        // The background and border use the same 16.dp shape as the clip, so the
                        // 2.5.dp accent ring follows the rounded corners.
                        Modifier
                            .background(Surface2, RoundedCornerShape(16.dp))
                            .border(
                                2.5.dp,
                                accent.accent,
                                RoundedCornerShape(16.dp),
                            )
                    } else {
                        // An empty Modifier leaves the chain unchanged when the cell is not
                        // focused.
                        Modifier
                    },
                )
                .onFocusChanged { isFocused.value = it.isFocused }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = remember(onItemClick, item) { { onItemClick(item) } },
                )
                .padding(if (isTV) 6.dp else 2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The poster is 196.dp tall on TV and 156.dp otherwise, and it spans the full cell
            // width.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(if (isTV) 196.dp else 156.dp)
                    .musikePosterFrame(
                        shape,
                        false,
                        accent.accent,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                // Crop fills the frame and trims the overflow, and the title doubles as the
                // image's content description.
                AsyncImage(
                    model = item.thumb,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // An empty or whitespace-only score hides the badge entirely; a score of "8.5"
                // shows a star followed by that text.
                if (item.score.isNotBlank()) {
                    // align(TopEnd) overrides the Box's TopStart default, pinning the badge to the
                    // poster's top-right corner.
                    Row(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(6.dp)
                            .clip(RoundedCornerShape(7.dp))
                            .background(BgGraphite.copy(alpha = 0.86f))
                            .border(
                                1.dp,
                                HairlineStrong,
                                RoundedCornerShape(7.dp),
                            )
                        .padding(horizontal = 5.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The star has no content description because the score text next to it
                        // carries the meaning.
                        Icon(
                            Icons.Filled.Star,
                            null,
                            modifier = Modifier.size(9.dp),
                            tint = StarYellow,
                        )
                        Text(
                            item.score,
                            style = MonoTextStyle.copy(
                                color = FgPrimary,
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
            // The title is capped at two lines with an ellipsis, and its colour switches to the
            // accent from the same focus flag as the outline.
            Text(
                item.title,
                color = if (isFocused.value) accent.accent else FgPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
