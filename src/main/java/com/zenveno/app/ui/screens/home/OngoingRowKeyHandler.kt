/*
 * Handles key presses on the ongoing row. The Compose key event is unwrapped to the platform
 * event, and up or down is passed to HomeScreenNavigation.navigateRowStart with this row's id and
 * -1 or 1.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope

internal class OngoingRowKeyHandler(
        private val isTV: Boolean,
        private val ongoingHandle: HomeRowNavHandle,
        private val visibleRows: List<HomeRowNavHandle>,
        private val homeListState: LazyListState,
        private val boxScope: BoxScope,
        private val homeScope: CoroutineScope,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return onKeyEvent(keyEvent.nativeKeyEvent)
    }

    // On TV, D-pad up/down moves focus to the start of the neighbouring home row
    fun onKeyEvent(event: android.view.KeyEvent): Boolean {
        // Non-TV devices and non-key-down events return false, so those events propagate. A press
        // moves focus once, not again on release.
        if (!isTV || KeyEvent(event).type != KeyEventType.KeyDown) return false
        // Other keys return false. For up and down, the result is whatever navigateRowStart
        // reports.
        return when (event.keyCode) {
                    android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                        HomeScreenNavigation.navigateRowStart(isTV, visibleRows, homeListState, boxScope, homeScope, ongoingHandle.id, -1)
                    }
                    android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                        HomeScreenNavigation.navigateRowStart(isTV, visibleRows, homeListState, boxScope, homeScope, ongoingHandle.id, 1)
                    }
                    else -> false
                }
    }
}
