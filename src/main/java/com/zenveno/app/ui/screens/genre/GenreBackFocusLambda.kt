/*
 * Focus callback that copies whether the back control currently has focus into a shared Boolean
 * state.
 */
package com.zenveno.app.ui.screens.genre

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class GenreBackFocusLambda(
    private val isBackFocused: MutableState<Boolean>
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        isBackFocused.value = focusState.isFocused
    }
}
