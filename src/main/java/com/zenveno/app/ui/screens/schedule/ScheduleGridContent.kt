/*
 * Supplies a lazy grid's items, showing each scheduled anime as a mini banner card and passing its
 * id to the click callback.
 */
package com.zenveno.app.ui.screens.schedule

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items

import com.zenveno.app.data.model.ScheduleAnimeItem

private class ScheduleGridContent(
    private val animeList: List<ScheduleAnimeItem>,
    private val isTV: Boolean,
    private val onAnimeClick: (String) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(
        lazyGridScope: LazyGridScope,
    ): Unit = lazyGridScope.items(animeList, key = { it.id }) { anime ->
        ScheduleMiniBannerCard(anime, isTV, { onAnimeClick(anime.id) })
    }
}
