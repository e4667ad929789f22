/*
 * Orders related-season candidates by ascending sortKey alone; equal keys compare as 0.
 */
package com.zenveno.app.data.repository

internal class SortKeyComparator : Comparator<RelatedSeasonCandidate> {
    override fun compare(a: RelatedSeasonCandidate, b: RelatedSeasonCandidate): Int =
        compareValues(a.sortKey, b.sortKey)
}
