/*
 * Returns each history entity's id, typed as Any to fit a key-selector function.
 */
package com.zenveno.app.ui.screens.history

import com.zenveno.app.data.local.entity.HistoryEntity

internal object HistoryIdSelector : (HistoryEntity) -> Any {
    override fun invoke(entity: HistoryEntity): Any {
        return entity.id
    }
}
