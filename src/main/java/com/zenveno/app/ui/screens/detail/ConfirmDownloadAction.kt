/*
 * A callback object that forwards a chosen quality and episode to the view model's download
 * confirmation.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.DetailResponse

internal class ConfirmDownloadAction(private val viewModel: DetailViewModel,
		private val currentDetail: DetailResponse) : (DownloadQualityOption, String, String) -> Unit {
  override fun invoke(
    opt: DownloadQualityOption,
    epId: String,
    epTitle: String,
  ): Unit {
    // The detail captured at construction is passed along with the three call arguments.
    viewModel.confirmDownload(opt, epId, epTitle, currentDetail)
  }
}
