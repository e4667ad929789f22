/*
 * Fills a lazy row with one fixed-width tile per continue-watching entry and routes each tile's
 * play and delete taps to the callbacks with that entry.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

import com.zenveno.app.data.local.entity.ContinueWatchingEntity

internal class ContinueWatchingRowContent(
    private val items: List<ContinueWatchingEntity>,
    private val tileWidth: Dp,
    private val isTV: Boolean,
    private val firstFocusRequester: FocusRequester?,
    private val onItemClick: (ContinueWatchingEntity) -> Unit,
    private val onDeleteClick: (ContinueWatchingEntity) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Items are keyed by episode id, so entries must have distinct episode ids; a duplicate
        // key makes the lazy list throw.
        lazyRow.itemsIndexed(
            items = items,
            key = { _, it -> it.episodeId },
            contentType = { _, _ -> "continue_tile" },
        ) { index, item ->
            val modifier = Modifier
                .width(tileWidth)
                .then(
                    if (isTV && index == 0 && firstFocusRequester != null) {
                        // Only the first tile on TV gets the supplied requester, so a caller can
                        // move focus to the start of the row.
                        Modifier.focusRequester(firstFocusRequester)
                    } else {
                        // The empty Modifier leaves the chain unchanged for every other tile.
                        Modifier
                    },
                )
            ContinueWatchingQuickTile(
                item = item,
                onPlayClick = { onItemClick(item) },
                onDeleteClick = { onDeleteClick(item) },
                modifier = modifier,
            )
        }
    }
}
