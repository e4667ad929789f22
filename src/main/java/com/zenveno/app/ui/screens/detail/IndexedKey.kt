/*
 * Turns an (index, item) key function into an index-only one by reading items[index].
 */
package com.zenveno.app.ui.screens.detail

internal class IndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
