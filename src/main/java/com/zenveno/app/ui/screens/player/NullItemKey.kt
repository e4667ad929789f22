/*
 * Ignores its argument and yields null for every item.
 */
package com.zenveno.app.ui.screens.player

/** Content type supplier that always returns null for the season list items. */
object NullItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
