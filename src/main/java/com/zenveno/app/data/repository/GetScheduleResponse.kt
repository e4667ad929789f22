/*
 * Fetches the schedule from the given data source and returns it unchanged.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.ScheduleResponse
import com.zenveno.app.data.remote.AnimeDataSource

internal suspend fun getScheduleResponse(scraper: AnimeDataSource): ScheduleResponse {
    val schedule = scraper.getSchedule()

    return schedule
}
