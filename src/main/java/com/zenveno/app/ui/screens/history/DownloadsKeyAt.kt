/*
 * Turns an item key function into an index-based one: position i picks items[i], and that item's
 * key is returned.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.download.DownloadItemUi

class DownloadsKeyAt(
	private val key: Function1<Any?, Any?>,
	private val items: List<DownloadItemUi>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return key(items[i])
	}
}
