/*
 * Turns an item content-type function into an index-based one; an index outside items makes the
 * list lookup throw.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.download.DownloadItemUi

class DownloadsContentTypeAt(
	private val contentType: Function1<Any?, Any?>,
	private val items: List<DownloadItemUi>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return contentType(items[i])
	}
}
