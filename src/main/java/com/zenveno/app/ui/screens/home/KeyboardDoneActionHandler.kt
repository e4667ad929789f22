/*
 * Handles the keyboard's action by hiding the software keyboard and then clearing focus. The scope
 * argument is not used.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyboardDoneActionHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // The controller can be null, and then hiding is skipped but focus is still cleared.
        keyboardController?.hide()
        // Passing true forces focus to clear even if a component has captured it.
        focusManager.clearFocus(true)
    }
}
