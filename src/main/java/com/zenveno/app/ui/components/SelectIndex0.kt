/*
 * Zero-argument callback that sets the shared index state to the fixed value 0.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableIntState

internal class SelectIndex0(
    private val selectedIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedIndex.intValue = 0
    }
}
