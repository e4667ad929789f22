/*
 * Exposes the shared position state as a function that reads the current value fresh on every
 * call.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState

internal class CurrentPositionProvider(
    private val currentPosition: MutableLongState,
) : () -> Long {
    override fun invoke(): Long = currentPosition.longValue
}
