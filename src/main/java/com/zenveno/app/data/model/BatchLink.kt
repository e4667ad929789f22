/*
 * Pairs a batch id with its link; both default to empty strings.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class BatchLink(
    @SerializedName("id") val id: String = "",
    @SerializedName("link") val link: String = ""
)
