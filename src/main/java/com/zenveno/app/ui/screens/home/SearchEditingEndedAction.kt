/*
 * Sets the shared editing flag back to false; SearchEditTextFactory installs this as the edit
 * text's exit callback.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class SearchEditingEndedAction(
    private val isSearchEditing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isSearchEditing.value = false
    }
}
