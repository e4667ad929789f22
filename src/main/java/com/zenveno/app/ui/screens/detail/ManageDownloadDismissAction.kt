/*
 * Wraps a dismiss callback as a function object that only delegates.
 */
package com.zenveno.app.ui.screens.detail

internal class ManageDownloadDismissAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
