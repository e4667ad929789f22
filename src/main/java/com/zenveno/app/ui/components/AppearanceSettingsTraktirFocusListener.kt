/*
 * Writes the Traktir control's focus into a shared MutableState, so readers recompose when it
 * changes.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableState

internal class AppearanceSettingsTraktirFocusListener(
    private val isTraktirFocused: MutableState<Boolean>
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(state: androidx.compose.ui.focus.FocusState) {
        // Runs on both gain and loss, keeping the state equal to isFocused.
        isTraktirFocused.value = state.isFocused
    }
}
