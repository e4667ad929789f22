/*
 * Index-to-content-type adapter that applies contentType to items[index]; an out-of-range index
 * throws.
 */
package com.zenveno.app.ui.screens.detail

private class ItemsContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
