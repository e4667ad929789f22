/*
 * Exposes related-season items as a Kotlin Grouping keyed by shortLabel, so callers can run
 * eachCount, fold or aggregate per label.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.RelatedSeasonItem

internal class ShortLabelGrouping(
    private val source: Iterable<RelatedSeasonItem>,
) : Grouping<RelatedSeasonItem, String> {
    /**
     * Each grouping operation asks for a new iterator over the source.
     */
    override fun sourceIterator(): Iterator<RelatedSeasonItem> = source.iterator()
    override fun keyOf(element: RelatedSeasonItem): String = element.shortLabel
}
