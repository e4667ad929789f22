/*
 * Pairs a host name with an id string, both read by Gson.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class MirrorItem(
    @SerializedName("host") val host: String,
    @SerializedName("id") val id: String
)
