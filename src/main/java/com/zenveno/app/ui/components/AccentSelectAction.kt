/*
 * Binds one accent preset to a selection callback; invoking it passes that preset's id, not the
 * preset.
 */
package com.zenveno.app.ui.components

import com.zenveno.app.ui.theme.AccentPreset

internal class AccentSelectAction(
    private val onSelectAccent: (String) -> Unit,
    private val preset: AccentPreset
) : () -> Unit {
    override fun invoke() = onSelectAccent(preset.id)
}
