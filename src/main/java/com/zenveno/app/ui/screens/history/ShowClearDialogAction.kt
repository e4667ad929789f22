/*
 * Callback that sets showClearConfirmDialog to true; repeated calls leave it true, and nothing
 * here sets it back.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.runtime.MutableState

internal class ShowClearDialogAction(private val showClearConfirmDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showClearConfirmDialog.value = true
    }
}
