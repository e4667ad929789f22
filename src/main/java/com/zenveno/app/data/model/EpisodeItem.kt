/*
 * One entry of an anime's episode list, as nested in DetailResponse.episodeList.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Title and id default to empty strings.
 */
data class EpisodeItem(
    @SerializedName("title") val title: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("link") val link: String?,
    @SerializedName("uploaded_on") val uploadedOn: String?
)
