/*
 * Turns an item content-type function into an index-based one: index i looks up items[i] and
 * returns its content type.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.data.local.entity.FavoriteEntity

class FavoritesGridContentTypeAt(
	private val contentType: Function1<Any?, Any?>,
	private val items: List<FavoriteEntity>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return contentType(items[i])
	}
}
