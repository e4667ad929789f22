/*
 * Zero-argument callback that passes the step state and TraktirStep.PICKER to setStep.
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
