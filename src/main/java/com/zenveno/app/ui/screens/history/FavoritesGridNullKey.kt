/*
 * Key function that ignores whatever it receives and always returns null.
 */
package com.zenveno.app.ui.screens.history

object FavoritesGridNullKey : Function1<Any?, Nothing?> {
	override fun invoke(item: Any?): Nothing? {
		return null
	}
}
