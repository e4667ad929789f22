/*
 * Function object that forwards each invocation unchanged to the supplied onDismiss callback.
 */
package com.zenveno.app.ui.components

internal class AppearanceSettingsDismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() = onDismiss()
}
