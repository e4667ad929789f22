/*
 * Turns a per-item content type function into an index-based lookup that reads the item at that
 * index first.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.RelatedSeasonItem

/** Maps an item index of the season list to the content type of that item. */
class ItemContentTypeLookup(
    private val contentType: (RelatedSeasonItem) -> Any?,
    private val items: List<RelatedSeasonItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
