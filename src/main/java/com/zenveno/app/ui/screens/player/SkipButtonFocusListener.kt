/*
 * Copies the skip button's focus into a shared flag on each change, without touching any
 * interaction counter.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SkipButtonFocusListener(
    private val isSkipFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isSkipFocused.value = it.isFocused
    }
}
