/*
 * Zero-argument callback that sets the shared index state to its idx, fixed at construction;
 * idx is not range-checked here.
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
