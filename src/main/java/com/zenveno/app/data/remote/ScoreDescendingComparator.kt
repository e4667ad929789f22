/*
 * Orders AnimeCompleted items from highest to lowest numeric score.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeCompleted

/**
 * [OtakudesuDirectScraper.getHome] — skor menurun.
 */
class ScoreDescendingComparator<T> : Comparator<AnimeCompleted> {
    override fun compare(a: AnimeCompleted, b: AnimeCompleted): Int {
        // b comes before a, so the order is descending; a null, blank or non-numeric score counts
        // as 0.0 and sorts last.
        return compareValues(
            b.score?.trim()?.toDoubleOrNull() ?: 0.0,
            a.score?.trim()?.toDoubleOrNull() ?: 0.0,
        )
    }
}
