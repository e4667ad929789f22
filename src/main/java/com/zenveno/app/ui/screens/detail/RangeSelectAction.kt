/*
 * Each call writes its fixed index into the shared selectedRangeIndex state. The index is not
 * range-checked here.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableIntState

internal class RangeSelectAction(
    private val index: Int,
    private val selectedRangeIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedRangeIndex.intValue = index
    }
}
