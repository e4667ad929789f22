/*
 * Sets the shared editing flag to true, the flag that SearchEditingEndedAction and
 * SearchClearAction set back to false.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class SearchEditingStartedAction(
    private val isSearchEditing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isSearchEditing.value = true
    }
}
