/*
 * Holds one related-season entry with its source, display fields and the sortKey, sourceId and
 * isCurrent values the comparators order by.
 */
package com.zenveno.app.data.repository

internal data class RelatedSeasonCandidate(
    val id: String,
    val sourceId: String,
    val title: String,
    val thumb: String,
    val seasonNum: Int,
    val shortLabel: String,
    val sortKey: Int,
    val isCurrent: Boolean,
)
