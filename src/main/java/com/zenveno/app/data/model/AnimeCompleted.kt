/*
 * Holds one completed-anime entry mapped by Gson from JSON keys such as uploaded_on.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Title, id, thumb and episode are non-null types, while upload time, score and link may be null.
 */
data class AnimeCompleted(
    @SerializedName("title") val title: String,
    @SerializedName("id") val id: String,
    @SerializedName("thumb") val thumb: String,
    @SerializedName("episode") val episode: String,
    @SerializedName("uploaded_on") val uploadedOn: String?,
    @SerializedName("score") val score: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("status") val status: String? = null,
)
