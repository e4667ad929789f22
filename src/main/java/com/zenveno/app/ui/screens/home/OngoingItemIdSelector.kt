/*
 * Uses each ongoing item's id as its list key and ignores the index.
 */
package com.zenveno.app.ui.screens.home

import com.zenveno.app.data.model.AnimeOngoing

internal object OngoingItemIdSelector : (Int, AnimeOngoing) -> Any {
    override fun invoke(index: Int, item: AnimeOngoing): Any {
        return item.id
    }
}
