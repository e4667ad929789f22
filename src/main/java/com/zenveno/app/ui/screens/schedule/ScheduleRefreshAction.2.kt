/*
 * Refresh callback that asks the view model to refetch the schedule with forceRefresh set.
 */
package com.zenveno.app.ui.screens.schedule

private class ScheduleRefreshAction(private val viewModel: ScheduleViewModel) : () -> Unit {
    override fun invoke(): Unit = viewModel.fetchSchedule(forceRefresh = true)
}
