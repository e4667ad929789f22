/*
 * A second shared no-argument callback whose invoke does nothing.
 */
package com.zenveno.app.ui.screens.home

internal object HomeScreenNoOp2 : () -> Unit {
    override fun invoke() {}
}
