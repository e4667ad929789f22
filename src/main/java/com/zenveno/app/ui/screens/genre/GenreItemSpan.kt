/*
 * Adapts a span rule written per anime item to the grid's index-based span callback by looking up
 * each index in the captured list.
 */
package com.zenveno.app.ui.screens.genre

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.zenveno.app.data.model.AnimeListItem

internal class GenreItemSpan(
    private val span: Function2<LazyGridItemSpanScope, AnimeListItem, GridItemSpan>,
    private val items: List<AnimeListItem>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The index must fall within items, or the lookup throws.
        return span.invoke(scope, items[index])
    }
}
