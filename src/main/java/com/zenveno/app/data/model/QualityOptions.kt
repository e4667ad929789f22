/*
 * Gson fills up to three QualityItem slots from the low, medium and high keys; absent ones stay
 * null.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class QualityOptions(
    @SerializedName("low_quality") val lowQuality: QualityItem?,
    @SerializedName("medium_quality") val mediumQuality: QualityItem?,
    @SerializedName("high_quality") val highQuality: QualityItem?
)
