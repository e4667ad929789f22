/*
 * Each call flips the sort direction and moves the selected range back to index 0. It can be
 * passed wherever a () -> Unit handler is expected.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class RangeSortResetAction(
    private val isAscendingOrder: MutableState<Boolean>,
    private val selectedRangeIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        isAscendingOrder.value = !isAscendingOrder.value
        selectedRangeIndex.intValue = 0
    }
}
