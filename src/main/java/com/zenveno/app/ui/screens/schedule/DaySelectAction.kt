/*
 * Click handler that marks its fixed index as the selected day by writing it into the shared
 * state.
 */
package com.zenveno.app.ui.screens.schedule

import androidx.compose.runtime.MutableIntState

class DaySelectAction(
    private val index: Int,
    private val selectedDayIndex: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        selectedDayIndex.intValue = index
    }
}
