/*
 * Triggers a schedule fetch on the view model, passing true on every invocation.
 */
package com.zenveno.app.ui.screens.schedule

class ScheduleRefreshAction(
    private val viewModel: ScheduleViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.fetchSchedule(true)
    }
}
