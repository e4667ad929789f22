/*
 * Mirrors Compose focus changes into a shared boolean state, so each focus event overwrites the
 * flag.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class DownloadQualityPickerFocusListener(
    private val isFocusedState: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isFocusedState.value = focusState.isFocused
    }
}
