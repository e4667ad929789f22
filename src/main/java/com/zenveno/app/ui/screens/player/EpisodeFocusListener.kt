/*
 * Copies each focus change into the shared MutableState. It holds true only while this node itself
 * is focused, not while one of its children is.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class EpisodeFocusListener(private val isEpFocused: MutableState<Boolean>) : (
    FocusState,
) -> Unit {
    override fun invoke(focusState: FocusState) {
        isEpFocused.value = focusState.isFocused
    }
}
