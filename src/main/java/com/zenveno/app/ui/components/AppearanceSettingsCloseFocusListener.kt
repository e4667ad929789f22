/*
 * Copies each focus change into a shared MutableState, so composables reading it recompose as
 * focus moves.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableState

internal class AppearanceSettingsCloseFocusListener(
    private val isCloseFocused: MutableState<Boolean>
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(state: androidx.compose.ui.focus.FocusState) {
        // Assigned on every event, so losing focus resets it to false.
        isCloseFocused.value = state.isFocused
    }
}
