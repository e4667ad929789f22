/*
 * Callback that reads requestNonce and writes that value plus one back,
 * for example 7 becomes 8.
 */
package com.zenveno.app.ui.components

import androidx.compose.runtime.MutableIntState

internal class IncrementNonceAgain(
    private val requestNonce: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        requestNonce.intValue = requestNonce.intValue + 1
    }
}
