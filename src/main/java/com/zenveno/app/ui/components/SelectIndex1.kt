/*
 * Zero-argument callback that passes the shared index state and the fixed value 1 to
 * setSelectedIndex.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableIntState

internal class SelectIndex1(
    private val selectedIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedIndex.intValue = 1
    }
}
