/*
 * Gson reads the on_going, completed and featured arrays; featured reuses AnimeOngoing and stays
 * null when absent.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class HomeData(
    @SerializedName("on_going") val ongoing: List<AnimeOngoing>,
    @SerializedName("completed") val complete: List<AnimeCompleted>,
    @SerializedName("featured") val featured: List<AnimeOngoing>? = null
)
