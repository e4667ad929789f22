/*
 * Click callback that simply forwards each call to the given onBackClick function.
 */
package com.zenveno.app.ui.screens.detail

private class BackButtonClick(
    private val onBackClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onBackClick()
}
