/*
 * Function object whose invocation simply calls the supplied onOpenTraktir callback.
 */
package com.zenveno.app.ui.components

internal class OpenTraktirAction(
    private val onOpenTraktir: () -> Unit
) : () -> Unit {
    override fun invoke() = onOpenTraktir()
}
