/*
 * Adapts a two-argument key function over single episodes into the index-only key lookup of a lazy
 * list.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.EpisodeItem

internal class ItemsIndexedBoxKey(
    private val key: ((Int, EpisodeItem) -> Any),
    private val items: List<EpisodeItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key.invoke(index, items[index])
    }
}
