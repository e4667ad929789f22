/*
 * Gson maps each genre JSON object onto GenreItem; only imageLink is declared nullable.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class GenreItem(
    @SerializedName("genre_name") val genreName: String,
    @SerializedName("id") val id: String,
    @SerializedName("link") val link: String,
    @SerializedName("image_link") val imageLink: String?
)
