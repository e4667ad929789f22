/*
 * Zero-argument callback that passes its idx, fixed at construction, with the shared index state
 * to setSelectedIndex; idx is not range-checked here.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableIntState

internal class SelectIndexAt(
    private val idx: Int,
    private val selectedIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedIndex.intValue = idx
    }
}
