/*
 * Turns an item content-type function into an index lookup over items; an index outside the list
 * throws.
 */
package com.zenveno.app.ui.screens.history

internal class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
