/*
 * Zero-argument callback that sets the step state to TraktirStep.PICKER.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableState

internal class ShowPicker(
    private val step: MutableState<TraktirStep>,
) : () -> Unit {
    override fun invoke() {
        step.value = TraktirStep.PICKER
    }
}
