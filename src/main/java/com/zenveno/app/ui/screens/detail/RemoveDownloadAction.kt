/*
 * Removes the download of the captured item's episode, then clears the shared state that names
 * which episode's download is being managed.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState

import com.zenveno.app.download.DownloadItemUi

internal class RemoveDownloadAction(private val viewModel: DetailViewModel,
		private val activeManageItem: DownloadItemUi,
		private val managingDownloadEpisodeId: MutableState<String?>) : () -> Unit {
  override fun invoke(): Unit {
    viewModel.removeDownload(activeManageItem.entity.episodeId)
    // Setting the value to null leaves no episode selected for download management.
    managingDownloadEpisodeId.value = null
  }
}
