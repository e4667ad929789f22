/*
 * Adapts a two-argument key function over episode rows into the index-only key lookup a lazy list
 * uses.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.EpisodeItem

internal class ItemsIndexedRowKey(
    private val key: ((Int, List<EpisodeItem>) -> Any),
    private val items: List<List<EpisodeItem>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key.invoke(index, items[index])
    }
}
