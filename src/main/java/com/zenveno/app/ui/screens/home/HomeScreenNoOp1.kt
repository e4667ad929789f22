/*
 * A shared no-argument callback whose invoke does nothing.
 */
package com.zenveno.app.ui.screens.home

internal object HomeScreenNoOp1 : () -> Unit {
    override fun invoke() {}
}
