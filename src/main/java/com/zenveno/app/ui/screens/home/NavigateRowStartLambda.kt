/*
 * Callback taking a Long that ignores it and does nothing.
 */
package com.zenveno.app.ui.screens.home

private object NavigateRowStartLambda : (Long) -> Unit {
    override fun invoke(value: Long) { }
}
