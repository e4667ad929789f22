/*
 * Holds one ongoing-anime entry parsed by Gson, with update day, update flag, banner tag, cover
 * and score beside title, id, thumb and episode.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The last four properties default to null, so Kotlin code constructing this class directly may
 * leave them out.
 */
data class AnimeOngoing(
    @SerializedName("title") val title: String,
    @SerializedName("id") val id: String,
    @SerializedName("thumb") val thumb: String,
    @SerializedName("episode") val episode: String,
    @SerializedName("uploaded_on") val uploadedOn: String?,
    @SerializedName("day_updated") val dayUpdated: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("is_updated") val isUpdated: Boolean? = null,
    @SerializedName("banner_tag") val bannerTag: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("score") val score: String? = null,
    @SerializedName("status") val status: String? = null,
)
