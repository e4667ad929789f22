/*
 * Wraps the view model's detail fetch as a no-argument callback object.
 */
package com.zenveno.app.ui.screens.detail

internal class FetchDetailAction(private val viewModel: DetailViewModel) : () -> Unit {
  override fun invoke(): Unit {
    viewModel.fetchDetail()
  }
}
