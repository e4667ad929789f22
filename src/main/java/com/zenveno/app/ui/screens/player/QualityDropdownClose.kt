/*
 * Dismisses the quality dropdown and counts the dismissal on the shared interaction tick. Calling
 * it when the dropdown is already closed still bumps the tick.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class QualityDropdownClose(
    private val lastUserInteractionTick: MutableLongState,
    private val showQualityDropdown: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        lastUserInteractionTick.longValue = lastUserInteractionTick.longValue + 1
        showQualityDropdown.value = false
    }
}
