/*
 * Forwards each focus change of a day tab to ScheduleDayRow.setTabFocused, which stores isFocused
 * in that tab's own state.
 */
package com.zenveno.app.ui.screens.schedule

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class TabFocusListener(
    private val isTabFocused: MutableState<Boolean>
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        ScheduleDayRow.setTabFocused(isTabFocused, focusState.isFocused)
    }
}
