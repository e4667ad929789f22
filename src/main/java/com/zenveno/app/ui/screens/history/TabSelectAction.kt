/*
 * Callback that writes the index it was built with into the shared selectedTabIndex state.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.runtime.MutableIntState

internal class TabSelectAction(
    private val index: Int,
    private val selectedTabIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        selectedTabIndex.intValue = index
    }
}
