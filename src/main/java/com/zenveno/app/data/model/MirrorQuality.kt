/*
 * Groups the MirrorItem entries listed under one quality string, as Gson reads them.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class MirrorQuality(
    @SerializedName("quality") val quality: String,
    @SerializedName("mirrorList") val mirrorList: List<MirrorItem>
)
