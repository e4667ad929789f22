/*
 * Click action that negates synopsisExpanded, so successive calls alternate between expanded and
 * collapsed.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState

private class SynopsisToggleAction(
    private val synopsisExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        synopsisExpanded.value = !synopsisExpanded.value
    }
}
