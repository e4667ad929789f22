/*
 * Returns a favorite entity's id unchanged, giving one string key per favorite entity.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.data.local.entity.FavoriteEntity

internal object FavoriteKeySelector : Function1<FavoriteEntity, String> {
	override fun invoke(it: FavoriteEntity): String {
		return it.id
	}
}
