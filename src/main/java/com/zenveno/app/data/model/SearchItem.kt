/*
 * One search hit read by Gson, keyed in snake_case such as genre_list.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, title and id default to empty strings and type and releaseYear to null,
 * while the other four must be passed.
 */
data class SearchItem(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName("thumb")
    val thumb: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("score")
    val score: String?,
    @SerializedName("genre_list")
    val genreList: List<Genre>?,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("release_year")
    val releaseYear: String? = null
)
