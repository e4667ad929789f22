/*
 * Gives null as the content type for every index. Reading items[i] still throws when the index
 * falls outside the list.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.EpisodeItem

private class ItemContentType(
    private val items: List<EpisodeItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Items share one content type; the item is only read, not used.
        items[i]
        return null
    }
}
