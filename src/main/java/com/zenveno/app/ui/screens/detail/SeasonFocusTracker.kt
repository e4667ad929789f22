/*
 * Focus-changed callback that copies whether a season item is focused into the shared
 * isSeasonFocused state.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class SeasonFocusTracker(
    private val isSeasonFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        isSeasonFocused.value = state.isFocused
    }
}
