/*
 * Binds one history entity to a click handler and calls it with the entity's id when invoked.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.data.local.entity.HistoryEntity

internal class HistoryItemClick(
    private val onItemClick: (String) -> Unit,
    private val item: HistoryEntity,
) : () -> Unit {
    override fun invoke() {
        onItemClick(item.id)
    }
}
