/*
 * Focus callback for the fullscreen button: it copies focus into the shared flag on every change
 * and bumps the interaction counter only when focus is gained.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FullscreenButtonFocusListener(
    private val isFullscreenBtnFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isFullscreenBtnFocused.value = it.isFocused
        if (it.isFocused) lastUserInteractionTick.longValue++
    }
}
