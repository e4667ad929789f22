/*
 * Top-level schedule JSON, whose scheduleList holds one ScheduleItem per day.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class ScheduleResponse(
    @SerializedName("scheduleList")
    val scheduleList: List<ScheduleItem>
)
