/*
 * Picks which download is pending deletion by matching an episode id against the downloads list.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zenveno.app.download.DownloadItemUi

internal class PendingDeleteSelector(
    private val downloads: State<List<DownloadItemUi>>,
    private val pendingDeleteDownload: MutableState<DownloadItemUi?>
) : (String) -> Unit {
    /**
     * It reads downloads.value when it is called, so it searches the current list. If several
     * downloads share the episode id, only the earliest one in list order is kept.
     */
    override fun invoke(epId: String) {
        // Marks the first download of this episode for deletion, or clears the mark if none matches
        pendingDeleteDownload.value = downloads.value.firstOrNull { it.entity.episodeId == epId }
    }
}
