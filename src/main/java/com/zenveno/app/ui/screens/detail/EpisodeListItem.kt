/*
 * Draws one episode per lazy-list item inside a padded Box, following the same steps as the
 * three-column row renderer but without a weight. It builds the label, normalizes the id and uses
 * it to find progress, download status and whether this is the latest watched episode, then passes
 * everything to EpisodeRow. Taps go to onEpisodeClick with the detail. The download button either
 * opens the view model's picker or records the id in managingDownloadEpisodeId.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.layout.Box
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

internal class EpisodeListItem(
    private val items: List<EpisodeItem>,
    private val progressByEpisodeId: Map<String, ContinueWatchingEntity>,
    private val latestWatched: ContinueWatchingEntity?,
    private val horizontalPadding: Float,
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
        val item = items[index]
        val extractedNum =
            extractEpisodeNumber(item.title)
        val displayTitle =
            if (extractedNum.isNotEmpty()) {
                "Episode $extractedNum"
            } else {
                AnimeIdUtils.formatEpisodeLabel(item.title)
            }
        val normalizedId =
            AnimeIdUtils.normalizeEpisodeId(item.id)
        val progress =
            progressByEpisodeId[normalizedId]
        // This is false when nothing has been watched. Otherwise both ids are normalized before
        // they are compared.
        val isLast =
            latestWatched != null && AnimeIdUtils.normalizeEpisodeId(latestWatched.episodeId) == normalizedId
        // Reading the State's value here ties recomposition of this item to changes in the
        // download map.
        val downloadInfo =
            downloadsByEpisodeId.value[normalizedId]
        val number = extractedNum.ifEmpty { "•" }
        val formattedDate =
            item.uploadedOn.orEmpty()
        // horizontalPadding is taken as dp, while the vertical padding is fixed at 4 dp.
        Box(modifier = Modifier.padding(horizontal = horizontalPadding.dp, vertical = 4.dp), contentAlignment = Alignment.TopStart) {
            EpisodeRow(
                episodeNumber = number,
                episodeTitle = displayTitle,
                formattedDate = formattedDate,
                progress = progress,
                isLast = isLast,
                onClick = { onEpisodeClick(item, detail) },
                downloadInfo = downloadInfo,
                onDownloadClick = {
                    if (downloadInfo == null || downloadInfo.state == Download.STATE_FAILED) {
                        // This follows the same rule as the row version: no download, or a failed one,
                        // opens the picker. Any other state marks this episode's download as being
                        // managed.
                        viewModel.openDownloadPicker(item, displayTitle)
                    } else {
                        managingDownloadEpisodeId.value = normalizedId
                    }
                },
            )
        }
    }
}
