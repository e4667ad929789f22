/*
 * One related-season entry, with isCurrent marking the current season among the list.
 */
package com.zenveno.app.data.model

data class RelatedSeasonItem(
    val id: String,
    val title: String,
    val shortLabel: String,
    val thumb: String,
    val isCurrent: Boolean
)
