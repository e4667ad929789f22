/*
 * Returns a null content type for every index, though the item lookup still throws on an
 * out-of-range index.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.EpisodeItem

internal class ItemsIndexedBoxContentType(
    private val items: List<EpisodeItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
