/*
 * Handles key events for the row. Only on TV, a D-pad down or up press calls the matching
 * navigation callback, and that callback's result says whether the event was consumed.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

internal class TvRowUpDownKeyHandler(
    private val isTV: Boolean,
    private val onNavigateDown: () -> Boolean,
    private val onNavigateUp: () -> Boolean,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = handleKey(event.nativeKeyEvent)

    private fun handleKey(keyEvent: android.view.KeyEvent): Boolean {
        if (!isTV) return false
        // Only key-down events reach the callbacks; key-up and other types return false,
        // unhandled.
        if (KeyEvent(keyEvent).type != KeyEventType.KeyDown) return false
        return when (keyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> onNavigateDown()
            android.view.KeyEvent.KEYCODE_DPAD_UP -> onNavigateUp()
            else -> false
        }
    }
}
