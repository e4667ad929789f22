/*
 * Turns an item key function into an index-based one: position i picks items[i], and that
 * favorite's key is returned.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.data.local.entity.FavoriteEntity

class FavoritesGridKeyAt(
	private val key: Function1<Any?, Any?>,
	private val items: List<FavoriteEntity>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return key(items[i])
	}
}
