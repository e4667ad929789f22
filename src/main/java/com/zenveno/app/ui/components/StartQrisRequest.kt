/*
 * Callback that sets step to TraktirStep.QRIS and then writes requestNonce back as its current
 * value plus one, for example 3 becomes 4.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class StartQrisRequest(
    private val step: MutableState<TraktirStep>,
    private val requestNonce: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        step.value = TraktirStep.QRIS
        requestNonce.intValue = requestNonce.intValue + 1
    }
}
