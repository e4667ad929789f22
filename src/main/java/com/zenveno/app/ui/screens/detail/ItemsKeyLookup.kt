/*
 * Index-to-key adapter that applies key to items[index]; an out-of-range index throws.
 */
package com.zenveno.app.ui.screens.detail

private class ItemsKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
