/*
 * Returns null for every index, after reading items[index], which throws for an out-of-range
 * index.
 */
package com.zenveno.app.ui.screens.detail

internal class IndexedContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
