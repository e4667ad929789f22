/*
 * One anime entry within a schedule day, read by Gson from snake_case keys such as anime_name and
 * is_updated, where thumb, episode and update flag may be absent.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class ScheduleAnimeItem(
    @SerializedName("anime_name")
    val animeName: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("link")
    val link: String,
    @SerializedName("thumb")
    val thumb: String? = null,
    @SerializedName("episode")
    val episode: String? = null,
    @SerializedName("is_updated")
    val isUpdated: Boolean? = null
)
