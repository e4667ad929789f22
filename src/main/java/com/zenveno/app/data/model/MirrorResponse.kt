/*
 * Every field is nullable, so Gson leaves any missing key null; streamLink and link_stream are
 * separate keys.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class MirrorResponse(
    @SerializedName("title") val title: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("streamLink") val streamLink: String?,
    @SerializedName("link_stream") val linkStream: String?
)
