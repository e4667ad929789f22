/*
 * Key function that ignores its argument and always returns null.
 */
package com.zenveno.app.ui.screens.history

object DownloadsNullKey : Function1<Any?, Nothing?> {
	override fun invoke(item: Any?): Nothing? {
		return null
	}
}
