/*
 * One schedule day from JSON: its day label and the anime entries listed under animeList.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class ScheduleItem(
    @SerializedName("day")
    val day: String,
    @SerializedName("animeList")
    val animeList: List<ScheduleAnimeItem>
)
