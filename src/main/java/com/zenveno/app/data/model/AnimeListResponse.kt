/*
 * Wraps a list response, pairing a status string with parsed AnimeListItem entries.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class AnimeListResponse(
    @SerializedName("status") val status: String,
    @SerializedName("animeList") val animeList: List<AnimeListItem>,
)
