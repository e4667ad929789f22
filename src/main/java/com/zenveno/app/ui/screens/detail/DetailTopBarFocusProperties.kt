/*
 * Focus-properties block that lets the top bar be focusable only while allowTopBarFocus holds
 * true; the flag is read on every invocation.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties

private class DetailTopBarFocusProperties(
    private val allowTopBarFocus: MutableState<Boolean>,
) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.canFocus = allowTopBarFocus.value
    }
}
