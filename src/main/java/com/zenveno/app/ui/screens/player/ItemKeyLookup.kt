/*
 * Turns a per-item key function into an index-based lookup. An index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.RelatedSeasonItem

/** Maps an item index of the season list to the key of that item. */
class ItemKeyLookup(
    private val key: (RelatedSeasonItem) -> Any,
    private val items: List<RelatedSeasonItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
