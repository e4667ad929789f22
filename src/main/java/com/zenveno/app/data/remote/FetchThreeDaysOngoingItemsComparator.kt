/*
 * Sorts scraped movie items so that those whose time text mentions "new" come ahead of the rest.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.remote.ZenveNoWebScraper.WebMovieItem
import kotlin.comparisons.compareValues

/**
 * Orders items whose time contains "new" (case-insensitive) before the others.
 */
internal class FetchThreeDaysOngoingItemsComparator<T> : Comparator<Any?> {
    /**
     * b is compared before a, so true (new) ranks before false, and a null time counts as not new.
     */
    override fun compare(a: Any?, b: Any?): Int = compareValues(
        (b as WebMovieItem).time?.contains("new", true) == true,
        (a as WebMovieItem).time?.contains("new", true) == true,
    )
}
