/*
 * Holds one anime's detail record as Gson parses it from JSON, each property bound to its
 * @SerializedName key, with episodes, genres and batch links nested as their own model types.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Apart from animeId and title, which default to empty strings, every field is nullable.
 */
data class DetailResponse(
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("anime_id") val animeId: String = "",
    @SerializedName("synopsis") val synopsis: String?,
    @SerializedName("title") val title: String = "",
    @SerializedName("japanase") val japanese: String?,
    @SerializedName("score") val score: String?,
    @SerializedName("producer") val producer: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("total_episode") val totalEpisode: String?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("release_date") val releaseDate: String?,
    @SerializedName("studio") val studio: String?,
    @SerializedName("genre_list") val genreList: List<Genre>?,
    @SerializedName("episode_list") val episodeList: List<EpisodeItem>?,
    @SerializedName("batch_link") val batchLink: BatchLink?
)
