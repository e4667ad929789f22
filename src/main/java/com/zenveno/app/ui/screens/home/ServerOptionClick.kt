/*
 * Server option click handler that passes the option's id to the selection callback first, then
 * closes the dropdown.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class ServerOptionClick(
    private val onSelectSource: (String) -> Unit,
    private val id: String,
    private val showDropdown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onSelectSource(id)
        showDropdown.value = false
    }
}
