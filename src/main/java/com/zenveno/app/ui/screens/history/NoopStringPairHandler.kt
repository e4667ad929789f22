package com.zenveno.app.ui.screens.history

/**
 * Two-string callback that ignores both arguments and does nothing when invoked.
 */
internal object NoopStringPairHandler : (String, String) -> Unit {
    override fun invoke(first: String, second: String) = Unit
}
