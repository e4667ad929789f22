/*
 * Describes one quality with its size and DownloadLink list; every field may be null after
 * parsing.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class QualityItem(
    @SerializedName("quality") val quality: String?,
    @SerializedName("size") val size: String?,
    @SerializedName("download_links") val downloadLinks: List<DownloadLink>?
)
