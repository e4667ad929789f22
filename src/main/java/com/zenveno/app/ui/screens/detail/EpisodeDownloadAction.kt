/*
 * Serves as the click callback for an episode's download control. If a download item exists and
 * it has not failed, it marks this episode as the one being managed. Otherwise it opens the
 * download picker.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.offline.Download
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.download.DownloadItemUi

private class EpisodeDownloadAction(
    private val dlItem: DownloadItemUi?,
    private val viewModel: DetailViewModel,
    private val episode: EpisodeItem,
    private val displayTitle: String,
    private val normEpId: String,
    private val managingDownloadEpisodeId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // A null item and a failed item both go to the picker.
        if (dlItem != null && dlItem.state != Download.STATE_FAILED) {
            // The shared MutableState now holds normEpId, so code that reads it sees this episode.
            managingDownloadEpisodeId.value = normEpId
        } else {
            viewModel.openDownloadPicker(episode, displayTitle)
        }
    }
}
