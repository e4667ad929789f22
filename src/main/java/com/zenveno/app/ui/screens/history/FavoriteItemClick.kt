/*
 * Click action bound to one favorite; invoking it passes that favorite's id, not the entity, to
 * the item-click callback.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.data.local.entity.FavoriteEntity

internal class FavoriteItemClick(
	private val onItemClick: (String) -> Unit,
	private val fav: FavoriteEntity,
) : Function0<Unit> {
	override fun invoke() {
		onItemClick(fav.id)
	}
}
