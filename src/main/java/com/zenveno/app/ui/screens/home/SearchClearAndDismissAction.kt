/*
 * Resets the search by sending an empty query to the view model, then hides the keyboard and
 * clears focus.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SearchClearAndDismissAction(
    private val viewModel: HomeViewModel,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
) : () -> Unit {
    override fun invoke() {
        viewModel.onSearchQueryChanged("")
        // With no keyboard controller this step is skipped, while the clear and the focus change
        // still happen.
        keyboardController?.hide()
        focusManager.clearFocus(true)
    }
}
