/*
 * Draws one lazy-list row of episodes, turning each entry of that row's list into an equal-width
 * EpisodeRow. For each episode it normalizes the id once and uses that key to look up watch
 * progress and download status, and to check whether it is the latest watched episode. Tapping an
 * episode passes it and the detail to onEpisodeClick. The download button either opens the view
 * model's download picker or writes the id into managingDownloadEpisodeId, state the caller holds
 * and shares across rows.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.offline.Download
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.download.DownloadItemUi
import com.zenveno.app.util.AnimeIdUtils

internal class TvEpisodeRowItem(
    private val items: List<List<EpisodeItem>>,
    private val horizontalPadding: Float,
    private val progressByEpisodeId: Map<String, ContinueWatchingEntity>,
    private val latestWatched: ContinueWatchingEntity?,
    private val downloadsByEpisodeId: State<Map<String, DownloadItemUi>>,
    private val onEpisodeClick: (EpisodeItem, DetailResponse) -> Unit,
    private val detail: DetailResponse,
    private val viewModel: DetailViewModel,
    private val managingDownloadEpisodeId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // If this list holds more than three episodes, emptySlots below is negative, no spacers
        // are added and the entries simply share the width.
        val rowItems = items[index]
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            for (item in rowItems) {
                val extractedNum =
                    extractEpisodeNumber(item.title)
                // An extracted number wins over the formatted title: an extracted "7" shows as
                // "Episode 7". The label helper is used only when nothing was extracted.
                val displayTitle =
                    if (extractedNum.isNotEmpty()) {
                        "Episode $extractedNum"
                    } else {
                        AnimeIdUtils.formatEpisodeLabel(item.title)
                    }
                // The progress, download and latest-watched checks below all use this normalized
                // id, and latestWatched's id is normalized the same way before comparing, so both
                // sides match in form.
                val normalizedId =
                    AnimeIdUtils.normalizeEpisodeId(item.id)
                val itemProgress =
                    progressByEpisodeId[normalizedId]
                val isLast =
                    latestWatched != null && AnimeIdUtils.normalizeEpisodeId(latestWatched.episodeId) == normalizedId
                // Reading the State's value during composition makes this row recompose when the
                // download map changes.
                val dlInfo =
                    downloadsByEpisodeId.value[normalizedId]
                // With no extracted number, the number slot shows a bullet instead.
                val number = extractedNum.ifEmpty { "•" }
                // A missing upload date becomes an empty string rather than "null".
                val formattedDate =
                    item.uploadedOn.orEmpty()
                EpisodeRow(
                    episodeNumber = number,
                    episodeTitle = displayTitle,
                    formattedDate = formattedDate,
                    progress = itemProgress,
                    isLast = isLast,
                    onClick = { onEpisodeClick(item, detail) },
                    modifier = Modifier.weight(1.0f),
                    downloadInfo = dlInfo,
                    onDownloadClick = {
                        if (dlInfo == null || dlInfo.state == Download.STATE_FAILED) {
                            // This runs when there is no download yet or it failed. Any other
                            // state stores this episode's id in managingDownloadEpisodeId instead.
                            viewModel.openDownloadPicker(item, displayTitle)
                        } else {
                            managingDownloadEpisodeId.value = normalizedId
                        }
                    },
                )
            }
            // Pad short rows so every row keeps three equal columns
            val emptySlots = 3 - rowItems.size
            // For example, a last row of two episodes gives one spacer, and with weight 1 each the
            // spacer fills the third column's width.
            if (emptySlots > 0) {
                repeat(emptySlots) {
                    Spacer(Modifier.weight(1.0f))
                }
            }
        }
    }
}
