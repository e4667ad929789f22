/*
 * Copies each focus change's isFocused flag into the given MutableState, so composables reading it
 * recompose on focus.
 */
package com.zenveno.app.ui.screens.schedule

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class RefreshFocusListener(
    private val isRefreshFocused: MutableState<Boolean>
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        isRefreshFocused.value = focusState.isFocused
    }
}
