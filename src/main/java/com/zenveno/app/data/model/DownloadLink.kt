/*
 * Pairs a host name with the download link served from it.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class DownloadLink(
    @SerializedName("host") val host: String,
    @SerializedName("link") val link: String
)
