/*
 * Focus-changed callback that copies whether the favourite control is focused into the shared
 * isFavFocused state.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class FavoriteFocusTracker(
    private val isFavFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        isFavFocused.value = state.isFocused
    }
}
