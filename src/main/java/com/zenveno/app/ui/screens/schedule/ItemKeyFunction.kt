/*
 * Adapts a two-argument key function to an index-only lookup through items[index]; an out-of-range
 * index throws.
 */
package com.zenveno.app.ui.screens.schedule

import com.zenveno.app.data.model.ScheduleItem

class ItemKeyFunction(
    private val key: (Int, ScheduleItem) -> Any?,
    private val items: List<ScheduleItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
