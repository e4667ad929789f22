/*
 * Turns an item key function into an index lookup; indexes outside items throw.
 */
package com.zenveno.app.ui.screens.history

internal class ItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
