/*
 * Wraps another candidate comparator and adds a secondary ordering by whether a candidate comes
 * from the given source.
 */
package com.zenveno.app.data.repository

/** Prefers candidates from [sourceId] when the base comparator ties. */
internal class SourceIdTieBreakComparator(
    private val base: Comparator<RelatedSeasonCandidate>,
    private val sourceId: String,
) : Comparator<RelatedSeasonCandidate> {
    override fun compare(a: RelatedSeasonCandidate, b: RelatedSeasonCandidate): Int {
        val cmp = base.compare(a, b)
        // Any non-zero result from the base comparator wins outright.
        if (cmp != 0) return cmp
        // Matching candidates map to 0 and others to 1, so matches come first. With equal base
        // results, a from sourceId and b not gives compareValues(0, 1) < 0.
        return compareValues(
            if (a.sourceId == sourceId) 0 else 1,
            if (b.sourceId == sourceId) 0 else 1,
        )
    }
}
