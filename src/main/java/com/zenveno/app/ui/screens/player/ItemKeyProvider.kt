/*
 * Turns a list index into a key by looking up items[i] and passing both the index and the item to
 * the key function.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.EpisodeItem

private class ItemKeyProvider(
    private val key: (Int, EpisodeItem) -> Any,
    private val items: List<EpisodeItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
