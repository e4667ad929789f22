/*
 * Zero-argument click callback that passes the captured item's id to onDeleteClick each time it is
 * invoked.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.data.local.entity.HistoryEntity

internal class DeleteClickAction(private val onDeleteClick: (String) -> Unit, private val item: HistoryEntity) :
    () -> Unit {
    override fun invoke() {
        onDeleteClick(item.id)
    }
}
