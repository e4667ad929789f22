/*
 * Function object that forwards each invocation directly to the supplied onConfirmExit callback.
 */
package com.zenveno.app.ui.components

internal class ConfirmExitAction(
    private val onConfirmExit: () -> Unit
) : () -> Unit {
    override fun invoke() = onConfirmExit()
}
