/*
 * Moves D-pad focus from one home row to the start of the row above or below it.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object HomeScreenNavigation {
    fun navigateRowStart(
        isTV: Boolean,
        visibleRows: List<HomeRowNavHandle>,
        homeListState: LazyListState,
        boxScope: BoxScope,
        homeScope: CoroutineScope,
        currentId: String,
        direction: Int,
    ): Boolean {
        if (!isTV) return false
        val index = visibleRows.indexOfFirst { it.id == currentId }
        if (index < 0) return false
        val target = visibleRows.getOrNull(index + direction) ?: return false
        homeScope.launch {
            target.listState?.scrollToItem(0)
            runCatching { target.firstFocusRequester.requestFocus() }
        }
        return true
    }
}
