/*
 * Wraps a status string and the nested home object, parsed together by Gson.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class HomeResponse(
    @SerializedName("status") val status: String,
    @SerializedName("home") val home: HomeData
)
