/*
 * A no-argument callback that only resets the managed download episode to null, without calling
 * the view model.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState

internal class ClearManagingDownloadAction(private val managingDownloadEpisodeId: MutableState<String?>) :
    () -> Unit {
  override fun invoke(): Unit {
    managingDownloadEpisodeId.value = null
  }
}
