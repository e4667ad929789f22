/*
 * Key or content-type function that returns null for every item.
 */
package com.zenveno.app.ui.screens.history

internal object NullItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
