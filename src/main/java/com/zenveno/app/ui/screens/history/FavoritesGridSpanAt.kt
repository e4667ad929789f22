/*
 * Turns a per-favorite span function into one indexed by position, so the grid can ask for a span
 * by index alone.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.zenveno.app.data.local.entity.FavoriteEntity

class FavoritesGridSpanAt(
	private val span: Function2<LazyGridItemSpanScope, FavoriteEntity, GridItemSpan>,
	private val items: List<FavoriteEntity>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
	override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan {
		// The grid's span scope passes through unchanged, so the wrapped function can still use
		// its line-span limits.
		return span(scope, items[i])
	}
}
