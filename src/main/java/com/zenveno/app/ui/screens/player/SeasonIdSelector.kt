/*
 * Returns each related season's id, for use as its list key.
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.RelatedSeasonItem

/** Key selector for the season list items. */
internal object SeasonIdSelector : (RelatedSeasonItem) -> String {
    override fun invoke(season: RelatedSeasonItem): String = season.id
}
