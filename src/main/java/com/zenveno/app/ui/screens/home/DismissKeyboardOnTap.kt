/*
 * Runs a pointer-input loop that, on every press anywhere in the area, hides the software keyboard
 * and forcibly clears focus.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

// Tap di mana saja → tutup keyboard dan lepas fokus.
// PointerEventPass.Initial agar event terlihat sebelum child (LazyColumn/Button)
// mengonsumsinya di pass Main.
// focusManager.clearFocus(force=true) memaksa fokus dilepas.
internal suspend fun PointerInputScope.dismissKeyboardOnTap(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
) {
    awaitPointerEventScope {
        // The loop never exits by itself and ends only when the coroutine running this pointer
        // input is cancelled.
        while (true) {
            // requireUnconsumed = false means presses already consumed by others still count.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            keyboardController?.hide()
            focusManager.clearFocus(force = true)
        }
    }
}
