/*
 * Adds one selectable row per episode to a lazy list in the player, and highlights the row whose
 * normalized ID matches the one now playing. Each row builds its label from the episode title and
 * keeps its own focus flag, which drives its colours and weight. Clicks are passed on through
 * onSelectEpisode. Only the row at currentIndex gets activeItemFocus, so whoever holds that
 * requester can focus it. The highlight comes from ID matching but the focus binding comes from
 * the index, so both must point at the same episode for them to land on the same row.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.screens.detail.extractEpisodeNumber
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.util.AnimeIdUtils

/**
 * normCurrentId is compared as given while each item ID is normalized here, so the caller must
 * pass an ID already run through AnimeIdUtils.normalizeEpisodeId or no row will match.
 */
internal fun LazyListScope.InPlayerEpisodeItem(
    items: List<EpisodeItem>,
    normCurrentId: String,
    currentIndex: Int,
    activeItemFocus: FocusRequester,
    accent: AccentPreset,
    onSelectEpisode: (EpisodeItem) -> Unit
) {
    itemsIndexed(items) { index, item ->
        val isCurrent = AnimeIdUtils.normalizeEpisodeId(item.id) == normCurrentId
        // Each row keeps its own focus flag, which onFocusChanged updates and which switches the
        // text to accent colour and bold.
        var focused by remember { mutableStateOf(false) }
        val shape = RoundedCornerShape(10.dp)

        // Use "Episode N" only when the extracted number is all digits; otherwise format the title.
        val cleanNum = extractEpisodeNumber(item.title)
        // For example, "12" becomes "Episode 12", while "12.5" contains a dot and an empty result
        // fails isNotEmpty, so both fall back to formatEpisodeLabel.
        val namelabel = if (cleanNum.isNotEmpty() && cleanNum.all { it.isDigit() }) {
            "Episode $cleanNum"
        } else {
            AnimeIdUtils.formatEpisodeLabel(item.title)
        }

        // The focusRequester is attached only when index equals currentIndex, and other rows get a
        // plain Modifier, so at most one row in this list can be targeted through activeItemFocus.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (index == currentIndex) Modifier.focusRequester(activeItemFocus) else Modifier)
                .musikeSurface(shape, focused, accent.accent, if (isCurrent) accent.accentSoft else Surface2, Surface3, isCurrent)
                .onFocusChanged { focused = it.isFocused }
                .clickable { onSelectEpisode(item) }
                .padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A weight of 1f gives the text column all width left over after the icon, so long
                // labels are cut with an ellipsis instead of pushing the icon out.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = namelabel,
                        color = if (isCurrent || focused) accent.accent else FgPrimary,
                        fontSize = 13.sp,
                        fontWeight = if (isCurrent || focused) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The upload line is skipped for null, empty or whitespace-only values, so
                    // such rows show only the label.
                    if (!item.uploadedOn.isNullOrBlank()) {
                        Text(
                            text = item.uploadedOn,
                            color = FgTertiary,
                            fontSize = 10.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                // Only the current row shows the play icon, tinted with the accent colour.
                if (isCurrent) {
                    Icon(
                        Icons.Default.PlayArrow,
                        "Sedang Diputar",
                        modifier = Modifier.size(16.dp),
                        tint = accent.accent
                    )
                }
            }
        }
    }
}
