/*
 * Models the schedule screen's states: loading, a loaded list of schedule items, or an error
 * message.
 */
package com.zenveno.app.ui.screens.schedule

import com.zenveno.app.data.model.ScheduleItem

sealed interface ScheduleUiState {
    data object Loading : ScheduleUiState
    data class Success(val schedule: List<ScheduleItem>) : ScheduleUiState
    data class Error(val message: String) : ScheduleUiState
}
