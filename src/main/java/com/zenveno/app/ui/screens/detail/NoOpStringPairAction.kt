/*
 * Callback for two-string events that ignores both arguments and does nothing.
 */
package com.zenveno.app.ui.screens.detail

internal object NoOpStringPairAction : (String, String) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") _a: String,
        @Suppress("UNUSED_PARAMETER") _b: String,
    ) = Unit
}
