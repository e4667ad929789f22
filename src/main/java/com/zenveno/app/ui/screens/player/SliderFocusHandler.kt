/*
 * Copies the slider's focus, given as a plain Boolean, into shared state. The interaction counter
 * goes up only when focus is gained.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SliderFocusHandler(
    private val isSliderFocused: MutableState<Boolean>,
    private val lastUserInteractionTick: MutableLongState,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        isSliderFocused.value = focused
        if (focused) lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1L
    }
}
