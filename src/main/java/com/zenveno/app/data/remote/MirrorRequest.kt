package com.zenveno.app.data.remote

import com.google.gson.annotations.SerializedName

/** Body POST untuk meminta stream dari satu mirror. */
data class MirrorRequest(
    @SerializedName("mirrorId") val mirrorId: String
)
