/*
 * Decides whether playback is inside the detected intro so a skip button can be shown. It reads
 * the interval state and the position state each time it is invoked.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.zenveno.app.data.remote.SkipInterval

/**
 * Cek apakah [currentPosition] berada dalam rentang intro (intro button visible).
 *
 * Kalau [currentPosition] sudah sangat dekat dengan [SkipInterval.endTimeMs]
 * (sisa < 1 detik), tombol tidak dianggap aktif. Kalau intro sama sekali tidak
 * terdeteksi ([introInterval] null), tombol juga tidak muncul.
 */
internal class IntroRangeCheck(
    private val introInterval: State<SkipInterval?>,
    private val currentPosition: MutableLongState
) {
    operator fun invoke(): Boolean {
        val interval = introInterval.value
        // Example: start 5000, end 90000 is true for positions 5000 through 88999 and false from
        // 89000 on. An intro of 1000 ms or shorter never yields true.
        return interval != null &&
                currentPosition.longValue >= interval.startTimeMs &&
                currentPosition.longValue < interval.endTimeMs - 1000L
    }
}
