/*
 * Orders schedule items so updated ones come first. A null isUpdated counts as not updated.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.ScheduleAnimeItem

class ScheduleUpdatedComparator : Comparator<ScheduleAnimeItem> {
    override fun compare(first: ScheduleAnimeItem, second: ScheduleAnimeItem): Int {
        // Item yang updated (true) diletakkan lebih dulu.
        val firstUpdated = first.isUpdated == true
        val secondUpdated = second.isUpdated == true
        // The arguments are swapped so true sorts before false. For an updated first item and a
        // non-updated second, compareValues(false, true) returns a negative value.
        return compareValues(secondUpdated, firstUpdated)
    }
}
