/*
 * Adds one card per download to a lazy list, turning each item's numeric state into a status line,
 * colours, controls and a thin progress bar. Three remembered focus flags per card drive the
 * accent highlights on the card, the title and the two round buttons. No action here changes an
 * item: tapping the card, the pause/resume button or the delete button only passes the item to the
 * matching callback, so the row changes only when the caller supplies updated items and the list
 * recomposes.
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import androidx.media3.exoplayer.offline.Download
import coil.compose.AsyncImage
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.ui.components.MonoBadge
import com.zenveno.app.ui.components.PauseBarsIcon
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.components.radiusArt
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.DangerCoral
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.util.AnimeIdUtils

// ==========================================================
// DOWNLOADS LIST
// ==========================================================

internal fun LazyListScope.DownloadsListItem(
    items: List<DownloadItemUi>,
    accent: AccentPreset,
    onPlayClick: (DownloadItemUi, Set<String>?) -> Unit,
    onPauseClick: (DownloadItemUi) -> Unit,
    onResumeClick: (DownloadItemUi) -> Unit,
    onDeleteClick: (DownloadItemUi) -> Unit
) = items(items) { item: DownloadItemUi ->
    var tileFocused by remember { mutableStateOf(false) }
    // Each focusable part keeps its own flag, so focusing the round pause/resume button tints only
    // that button, not the whole card.
    var focusedPlay by remember { mutableStateOf(false) }
    var focusedDelete by remember { mutableStateOf(false) }

    // The states map as follows: completed is finished, downloading and queued both count as
    // downloading, stopped is paused and failed is failed. Any other value matches none of these
    // flags and gets the fallback text with no quick control.
    val isDone = item.state == Download.STATE_COMPLETED
    val isDownloading = item.state == Download.STATE_DOWNLOADING || item.state == Download.STATE_QUEUED
    val isPaused = item.state == Download.STATE_STOPPED
    val isFailed = item.state == Download.STATE_FAILED

    // Converts a 0–100 percentage into the 0–1 fraction that fillMaxWidth expects. Clamping keeps
    // out-of-range values from drawing a bar wider than the card or a negative one: 45 gives 0.45,
    // 130 gives 1.0 and -5 gives 0.
    val progressFraction = (item.percentDownloaded / 100f).coerceIn(0f, 1f)
    
    // The first matching branch wins, so the order of the flags decides which text a state gets.
    val statusMsg = when {
        // The byte size is added only when some bytes are known, so a zero count shows no size
        // instead of an empty size.
        isDone -> "Selesai • Offline" + (if (item.bytesDownloaded > 0L) " • ${formatStorageBytes(item.bytesDownloaded)}" else "")
        // toInt() drops any fraction, so 45.9 percent shows as 45.
        isDownloading -> "Mengunduh ${item.percentDownloaded.toInt()}%" + (if (item.bytesDownloaded > 0L) " • ${formatStorageBytes(item.bytesDownloaded)}" else "")
        isPaused -> "Dijeda • ${item.percentDownloaded.toInt()}%"
        isFailed -> "Gagal mengunduh"
        else -> "Menunggu..."
    }

    // Clicking anywhere on the card plays the item and passes null as the second argument. The
    // pause/resume and delete buttons handle their own clicks.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .musikeSurface(
                shape = RoundedCornerShape(radiusTile),
                focused = tileFocused,
                accent = accent.accent,
                baseColor = Surface2,
                Surface3
            )
            .onFocusChanged { tileFocused = it.isFocused }
            .clickable { onPlayClick(item, null) }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Thumbnail
            AsyncImage(
                model = item.entity.thumb,
                contentDescription = item.entity.animeTitle,
                modifier = Modifier
                    .size(56.dp, 76.dp)
                    .clip(RoundedCornerShape(radiusArt))
                    .background(Surface3),
                contentScale = ContentScale.Crop
            )

            // This fixed gap separates the thumbnail from the text column.
            Spacer(modifier = Modifier.width(12.dp))

            // Weight 1 gives the text column all width left over after the thumbnail and the
            // buttons, so long titles shorten with an ellipsis instead of pushing the buttons off
            // the card.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The title switches to the accent colour while the card has focus, mirroring the
                // card's own focused surface.
                Text(
                    text = item.entity.animeTitle,
                    color = if (tileFocused) accent.accent else FgPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Setting fill = false lets the label shrink and ellipsize while the quality
                    // badge keeps its natural width. If the label is short, the badge sits right
                    // after it.
                    Text(
                        text = AnimeIdUtils.formatEpisodeLabel(item.entity.episodeTitle),
                        color = FgSecondary,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                    // The quality badge stays visible even when the episode label is cut short.
                    MonoBadge(
                        text = item.entity.qualityLabel
                    )
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Only finished downloads get the check icon in front of the status text.
                    if (isDone) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = accent.accent
                        )
                    }
                    Text(
                        text = statusMsg,
                        style = MonoTextStyle.copy(
                            color = when {
                                // Finished and downloading items share the accent colour, failures
                                // use the danger colour, and paused or waiting items are muted.
                                isDone || isDownloading -> accent.accent
                                isFailed -> DangerCoral
                                else -> FgTertiary
                            },
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            // This gap separates the text from the buttons.
            Spacer(modifier = Modifier.width(8.dp))

            // Quick control actions
            if (isDownloading || isPaused || isFailed) {
                // One button serves paused and failed items as well as active ones; only
                // downloading items pause, and the other two both go to resume.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .musikeSurface(
                            shape = CircleShape,
                            focused = focusedPlay,
                            accent = accent.accent,
                            baseColor = Surface1
                        )
                        .onFocusChanged { focusedPlay = it.isFocused }
                        .clickable {
                            // State is read when the click happens, so the action matches the icon
                            // drawn in the same composition.
                            if (isDownloading) onPauseClick(item) else onResumeClick(item)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The pause icon appears only while downloading. Paused and failed items show
                    // a play arrow for resuming.
                    if (isDownloading) {
                        PauseBarsIcon(
                            if (focusedPlay) accent.accent else FgPrimary,
                            Modifier.size(13.dp)
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Default.PlayArrow,
                            contentDescription = "Lanjutkan",
                            modifier = Modifier.size(18.dp),
                            tint = if (focusedPlay) accent.accent else FgPrimary
                        )
                    }
                }

                // This spacer lives inside the conditional, so rows without the quick control have
                // no extra gap before the delete button.
                Spacer(modifier = Modifier.width(6.dp))
            }

            // Delete action
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .musikeSurface(
                        shape = CircleShape,
                        focused = focusedDelete,
                        accent = DangerCoral,
                        baseColor = Surface1
                    )
                    .onFocusChanged { focusedDelete = it.isFocused }
                    .clickable { onDeleteClick(item) },
                contentAlignment = Alignment.Center
            ) {
                // The delete button uses the danger colour for its focus ring and icon tint,
                // unlike the accent used elsewhere.
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Hapus unduhan",
                    modifier = Modifier.size(16.dp),
                    tint = if (focusedDelete) DangerCoral else FgTertiary
                )
            }
        }

        // Compact progress indicator for downloads
        if (!isDone && progressFraction > 0f) {
            // The bar is aligned to the bottom edge of the card, so it overlays the padded row
            // instead of adding height to the card.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(2.5.dp)
                    .background(Color.White.copy(alpha = 0.06f))
            ) {
                // The fill width is progressFraction of the track, so 0.45 fills 45 percent of the card
                // width. A failed item keeps its partial bar, drawn in the danger colour.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(progressFraction)
                        .background(if (isFailed) DangerCoral else accent.accent)
                )
            }
        }
    }
}
