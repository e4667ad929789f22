/*
 * Lazy-list header for the player screen: the anime title in bold, and below it an episode label
 * in the accent colour. If there is no episode title, an empty gap is used instead.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.screens.detail.extractEpisodeNumber
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.MonoTextStyle

@Composable
internal fun LazyItemScope.PlayerHeaderItem(
    accent: AccentPreset,
    animeTitle: State<String>,
    currentEpisodeTitle: State<String>
) {
    val title = animeTitle.value
    // A blank title shows the loading placeholder "Memuat...". A long title is cut to two lines
    // with an ellipsis.
    Text(
        text = title.ifBlank { "Memuat..." },
        color = FgPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = (-0.3).sp,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
    if (currentEpisodeTitle.value.isNotBlank()) {
        // If extractEpisodeNumber returns a non-blank string, the label becomes "Episode " plus
        // that string. Otherwise the raw episode title is shown as it is.
        val epNumber = extractEpisodeNumber(currentEpisodeTitle.value)
        val displayTitle = if (epNumber.isNotBlank()) "Episode $epNumber" else currentEpisodeTitle.value
        Text(
            text = displayTitle,
            color = accent.accent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 4.dp, bottom = 14.dp),
            style = MonoTextStyle
        )
    } else {
        // Gives the same 14 dp bottom gap that the episode label's padding provides, so the
        // content below stays put whether or not a label is shown.
        Spacer(Modifier.height(14.dp))
    }
}
