/*
 * Key selector for related-season lists that returns each season's id.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.RelatedSeasonItem

private object SeasonIdSelector : (RelatedSeasonItem) -> Any? {
    override fun invoke(season: RelatedSeasonItem): Any? = season.id
}
