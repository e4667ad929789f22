/*
 * Describes one episode's playback sources: a stream link, three optional mirror quality sets and
 * a list of download links.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only downloadLinks has a default, null, while title and id are non-null.
 */
data class EpisodeDetailResponse(
    @SerializedName("title") val title: String,
    @SerializedName("id") val id: String,
    @SerializedName("link_stream") val linkStream: String?,
    @SerializedName("mirror1") val mirror1: MirrorQuality?,
    @SerializedName("mirror2") val mirror2: MirrorQuality?,
    @SerializedName("mirror3") val mirror3: MirrorQuality?,
    @SerializedName("quality") val quality: QualityOptions?,
    @SerializedName("download_links") val downloadLinks: List<DownloadLink>? = null
)
