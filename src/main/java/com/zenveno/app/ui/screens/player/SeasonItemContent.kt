/*
 * Draws the season card for the item at a given index, with a click handler that persists across
 * recompositions.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.zenveno.app.data.model.RelatedSeasonItem

/** Item content for the season list: one season card per item. */
class SeasonItemContent(
    private val items: List<RelatedSeasonItem>,
    private val onAnimeClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val season = items[index]
        // Keyed on both season and onAnimeClick, so a change to either builds a fresh
        // SeasonCardClick rather than reusing one that holds stale values.
        val onClick = remember(season, onAnimeClick) {
            com.zenveno.app.ui.screens.player.SeasonCardClick(season, onAnimeClick)
        }
        PortraitSeasonCard(
            season = season,
            onClick = onClick,
        )
    }
}
