/*
 * Describes one skippable playback span, with start and end in milliseconds and a type string.
 */
package com.zenveno.app.data.remote

data class SkipInterval(
    val startTimeMs: Long,
    val endTimeMs: Long,
    val skipType: String
)
