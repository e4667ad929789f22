/*
 * Stores the latest measured player size in shared state, which the double-tap handler reads for
 * its split.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class PlayerSizeHandler(
    private val playerSize: MutableState<IntSize>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        playerSize.value = size
    }
}
