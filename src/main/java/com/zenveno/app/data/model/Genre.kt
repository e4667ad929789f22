/*
 * Names one genre with its id and an optional link, as listed in DetailResponse.genreList.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class Genre(
    @SerializedName("genre_name") val genreName: String,
    @SerializedName("genre_id") val genreId: String,
    @SerializedName("genre_link") val genreLink: String?
)
