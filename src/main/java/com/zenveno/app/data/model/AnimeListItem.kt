/*
 * Describes one anime list entry parsed by Gson, with genres as a nested Genre list and a title
 * derived for display.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except id is nullable; displayTitle tries title, then anime_name, then an empty
 * string, so title null and anime_name "X" gives "X".
 */
data class AnimeListItem(
    @SerializedName("title") val title: String?,
    @SerializedName("anime_name") val animeName: String?,
    @SerializedName("id") val id: String,
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("episode") val episode: String?,
    @SerializedName("score") val score: String?,
    @SerializedName("studio") val studio: String?,
    @SerializedName("release_date") val releaseDate: String?,
    @SerializedName("genre_list") val genreList: List<Genre>?,
) {
    /**
     * Get display title (prioritize title over anime_name)
     */
    val displayTitle: String
        get() = title ?: animeName ?: ""
}
