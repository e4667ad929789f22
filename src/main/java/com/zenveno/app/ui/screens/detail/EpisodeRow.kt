/*
 * One episode tile of the detail list: number box, title, upload date, watch progress and a
 * download button whose icon follows the episode's download state. The latest watched episode
 * gets an accent number box. extractEpisodeNumber pulls the episode number out of a title.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.ui.components.PauseBarsIcon
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface3

// Last number from 1 to 999 found in the title, or "" when there is none.
internal fun extractEpisodeNumber(title: String?): String =
    Regex("\\d+").findAll(title.orEmpty()).map(MatchToEpisodeNumber).lastOrNull(EpisodeNumberRange)?.toString().orEmpty()

/**
 * Row and download button are two separate click and focus targets: onClick fires for the row,
 * onDownloadClick only for the button. progress is null for an unwatched episode and downloadInfo
 * is null when no download exists.
 */
@Composable
internal fun EpisodeRow(
    episodeNumber: String,
    episodeTitle: String,
    formattedDate: String,
    progress: ContinueWatchingEntity?,
    isLast: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    downloadInfo: DownloadItemUi?,
    onDownloadClick: () -> Unit,
) {
    val accent = LocalAccentPreset.current
    val isFocused = remember { mutableStateOf(false) }
    // Row and button track focus separately, so each highlights on its own.
    val isDownloadFocused = remember { mutableStateOf(false) }
    // Watched position divided by duration, clamped to 0..1: 300 of 1200 gives 0.25. A null entry
    // or a duration of 0 or less gives 0, which avoids dividing by zero and hides the bar.
    val progressFraction = if (progress != null && progress.duration > 0) {
        (progress.progress.toFloat() / progress.duration.toFloat()).coerceIn(0f, 1f)
    } else 0f
    // The surface reads the flag that onFocusChanged sets from the focus target clickable adds
    // next in the chain.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .musikeSurface(RoundedCornerShape(12.dp), isFocused.value, accent.accent)
            .onFocusChanged(FocusStateSetter(isFocused))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // isLast paints the number box in accent with onAccent text; other rows use Surface3 with
        // FgPrimary.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(if (isLast) accent.accent else Surface3, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = episodeNumber,
                style = MonoTextStyle.copy(
                    color = if (isLast) accent.onAccent else FgPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
        // Weight 1 gives the text column all width left after the 40 dp box and the 34 dp button,
        // so long titles are ellipsized instead of pushing the button out.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = episodeTitle,
                color = FgPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Blank dates are skipped so no empty line is reserved.
            if (formattedDate.isNotBlank()) {
                Text(text = formattedDate, color = FgTertiary, fontSize = 11.sp, maxLines = 1)
            }
            // The bar appears only once there is some progress; the clamp above keeps it at most
            // full.
            if (progressFraction > 0f) {
                LinearProgressIndicator(
                    progress = { progressFraction },
                    modifier = Modifier.fillMaxWidth().height(3.dp).padding(top = 2.dp),
                    color = accent.accent,
                    trackColor = Surface3,
                )
            }
        }
        // Being clickable itself, this box takes its own taps, so they go to onDownloadClick
        // rather than the row's onClick.
        Box(
            modifier = Modifier
                .size(34.dp)
                .musikeSurface(CircleShape, isDownloadFocused.value, accent.accent)
                .onFocusChanged(FocusStateSetter(isDownloadFocused))
                .clickable(onClick = onDownloadClick),
            contentAlignment = Alignment.Center,
        ) {
            // Branches run in order: no download shows a down arrow, a failed one a refresh icon,
            // a finished one a check mark, a paused one the pause bars, and anything else the
            // truncated percent, so 42.9 reads "42%". After the first branch downloadInfo is
            // smart-cast to non-null.
            when {
                downloadInfo == null || downloadInfo.isFailed ->
                    Icon(if (downloadInfo != null) Icons.Default.Refresh else Icons.Default.KeyboardArrowDown, contentDescription = "Unduh", tint = FgSecondary, modifier = Modifier.size(17.dp))
                downloadInfo.isDownloaded ->
                    Icon(Icons.Default.CheckCircle, contentDescription = "Sudah diunduh", tint = accent.accent, modifier = Modifier.size(17.dp))
                downloadInfo.isPaused ->
                    PauseBarsIcon(FgSecondary, Modifier.size(14.dp))
                else ->
                    Text(
                        text = "${downloadInfo.percentDownloaded.toInt()}%",
                        style = MonoTextStyle.copy(color = accent.accent, fontSize = 9.sp, fontWeight = FontWeight.Bold),
                    )
            }
        }
    }
}
