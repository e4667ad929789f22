/*
 * Zero-argument click action bound to one download item; invoking it hands that item's entity
 * episode id to the delete callback.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.download.DownloadItemUi

internal class DownloadDeleteClick(
	private val onDeleteClick: (String) -> Unit,
	private val item: DownloadItemUi,
) : Function0<Unit> {
	override fun invoke() {
		onDeleteClick(item.entity.episodeId)
	}
}
