/*
 * Holds one season and a navigation callback, forming a reusable click action that does nothing
 * for the season already shown.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.RelatedSeasonItem

/** Click handler for a season card. No-op when [season]
 *  is the current entry; otherwise routes to
 *  [onAnimeClick] with the season's id. */
class SeasonCardClick(
    private val season: RelatedSeasonItem,
    private val onAnimeClick: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (!season.isCurrent) onAnimeClick(season.id)
    }
}
