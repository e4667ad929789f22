/*
 * Wraps a supplied callback, and invoking this object just calls it.
 */
package com.zenveno.app.ui.screens.home

internal class OpenAppearanceSettingsAction(
    private val openAppearanceSettings: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        openAppearanceSettings()
    }
}
