/*
 * Wraps a base comparator and orders by isCurrent only when the base comparator returns 0.
 */
package com.zenveno.app.data.repository

/** Sorts current candidates first when the base comparator ties. */
internal class CurrentDescendingComparator(
    private val base: Comparator<RelatedSeasonCandidate>,
) : Comparator<RelatedSeasonCandidate> {
    override fun compare(a: RelatedSeasonCandidate, b: RelatedSeasonCandidate): Int {
        val cmp = base.compare(a, b)
        if (cmp != 0) return cmp
        // The arguments are swapped because false sorts before true. If a is current and b is not,
        // compareValues(false, true) < 0, so a comes first.
        return compareValues(b.isCurrent, a.isCurrent)
    }
}
