/*
 * Renders the schedule's days as pill-shaped tabs inside a LazyListScope, reading and writing the
 * selected index through a shared MutableIntState. Each tab keeps its own remembered focus flag,
 * which TabFocusListener updates and the companion helpers read. That flag, together with
 * selection and the today match, picks the fill, border and text styling. Clicking a tab runs a
 * DaySelectAction that stores its index, so every tab reading the state recomposes. The row only
 * works once the UI state is Success.
 */
package com.zenveno.app.ui.screens.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3

// Day tab strip; today's tab gets a leading accent dot and a tinted ring
// while it is not selected.
class ScheduleDayRow(
    private val state: ScheduleUiState,
    private val todayName: String,
    private val accent: AccentPreset,
    private val selectedDayIndex: MutableIntState
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // The cast throws ClassCastException for any other state, so this must only be invoked
        // after the schedule has loaded.
        val schedule = (state as ScheduleUiState.Success).schedule
        scope.itemsIndexed(schedule) { index, day ->
            val selected = index == selectedDayIndex.intValue
            // Today is matched by a case-insensitive substring, so a todayName of "mon" marks a
            // day labelled "Monday"; overlapping names can mark more than one tab.
            val isToday = day.day.contains(todayName, ignoreCase = true)
            // Remembered per item slot, so focus survives recomposition but is lost when the item
            // leaves composition.
            val tabFocused = remember { mutableStateOf(false) }
            val tabFocusListener = remember { TabFocusListener(tabFocused) }
            // Keyed on index and the state holder, so a slot that now shows a different index gets
            // a fresh action rather than writing a stale index.
            val selectDay = remember(selectedDayIndex, index) { DaySelectAction(index, selectedDayIndex) }

            val dayTabModifier = Modifier
                .height(36.dp)
                .clip(CircleShape)
                .background(
                    if (selected) accent.accent else if (ScheduleDayRow.tabFocused(tabFocused)) Surface3 else Surface2,
                    CircleShape
                )
                .border(
                    width = if (ScheduleDayRow.tabFocused(tabFocused)) 2.dp else 1.dp,
                    color = if (ScheduleDayRow.tabFocused(tabFocused)) {
                        // A selected tab already has an accent fill, so its focus ring is white;
                        // unselected focused tabs get an accent ring.
                        if (selected) Color.White else accent.accent
                    } else if (selected) {
                        // Selected, unfocused tabs draw no visible border, although the 1 dp width
                        // is still applied.
                        Color.Transparent
                    } else if (isToday) {
                        // Alpha 0.45 keeps today's ring fainter than the full accent ring used for
                        // focus.
                        accent.accent.copy(alpha = 0.45f)
                    } else {
                        Hairline
                    },
                    shape = CircleShape
                )
                .onFocusChanged(tabFocusListener)
                .clickable(onClick = selectDay)
                .padding(horizontal = 14.dp, vertical = 0.dp)

            Box(modifier = dayTabModifier, contentAlignment = Alignment.Center) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The dot shows only while today's tab is unselected; once it is selected, the
                    // accent fill marks it instead.
                    if (isToday && !selected) {
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(accent.accent)
                        )
                    }
                    Text(
                        text = day.day,
                        color = when {
                            // Secondary text is used only for tabs that are not selected, not
                            // today and not focused; for example, a focused ordinary weekday
                            // switches to primary.
                            selected -> accent.onAccent
                            !isToday && !ScheduleDayRow.tabFocused(tabFocused) -> FgSecondary
                            else -> FgPrimary
                        },
                        fontSize = 12.sp,
                        fontWeight = if (selected || isToday) FontWeight.Bold else FontWeight.Medium
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Plain read and write of the state value, shared by this row's styling and
         * TabFocusListener.
         */
        fun tabFocused(state: MutableState<Boolean>): Boolean = state.value

        fun setTabFocused(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }
}
