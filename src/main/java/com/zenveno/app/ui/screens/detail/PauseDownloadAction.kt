/*
 * Pauses the download of the captured item's episode, then clears the shared state that names
 * which episode's download is being managed.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState

import com.zenveno.app.download.DownloadItemUi

internal class PauseDownloadAction(private val viewModel: DetailViewModel,
		private val activeManageItem: DownloadItemUi,
		private val managingDownloadEpisodeId: MutableState<String?>) : () -> Unit {
  override fun invoke(): Unit {
    viewModel.pauseDownload(activeManageItem.entity.episodeId)
    // Clearing happens after the view model call, so this also runs on every invocation.
    managingDownloadEpisodeId.value = null
  }
}
