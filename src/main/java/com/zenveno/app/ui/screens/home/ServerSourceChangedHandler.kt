/*
 * Sets the view model's active source and calls onServerSwitched only when the new source differs
 * from the current one.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.State

internal class ServerSourceChangedHandler(
    private val viewModel: HomeViewModel,
    private val onServerSwitched: () -> Unit,
    private val activeSource: State<String>,
) : (String) -> Unit {
    override fun invoke(newSource: String) {
        // Compared before setActiveSource, so it checks against the source that was active before
        // this call: with "a" active, "b" fires the callback and "a" does not.
        val isSwitched = newSource != activeSource.value
        viewModel.setActiveSource(newSource)
        if (isSwitched) {
            onServerSwitched()
        }
    }
}
