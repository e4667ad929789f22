/*
 * Season click that calls onAnimeClick with the season id, but does nothing when the season is
 * marked current.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.RelatedSeasonItem

private class SeasonClickAction(
    private val season: RelatedSeasonItem,
    private val onAnimeClick: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (!season.isCurrent) onAnimeClick(season.id)
    }
}
