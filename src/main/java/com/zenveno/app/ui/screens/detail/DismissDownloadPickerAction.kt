/*
 * Wraps closing the download picker as a no-argument callback object.
 */
package com.zenveno.app.ui.screens.detail

internal class DismissDownloadPickerAction(private val viewModel: DetailViewModel) : () -> Unit {
  override fun invoke(): Unit {
    viewModel.dismissDownloadPicker()
  }
}
