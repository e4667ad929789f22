/*
 * Returns a null content type for every row index, though the row lookup still throws on an
 * out-of-range index.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.EpisodeItem

internal class ItemsIndexedRowContentType(
    private val items: List<List<EpisodeItem>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
