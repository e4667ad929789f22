/*
 * Gson binds the top-level genreList array into a list of GenreItem entries.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class GenreListResponse(
    @SerializedName("genreList") val genreList: List<GenreItem>
)
