/*
 * Scrolls a focused item into view by the smallest amount, animated with a 110 ms tween.
 */
package com.zenveno.app.ui.components

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
internal object CrispGridBringIntoViewSpec : BringIntoViewSpec {
    override val scrollAnimationSpec: AnimationSpec<Float> = tween(
        durationMillis = 110,
        easing = LinearOutSlowInEasing
    )

    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val start = offset
        val end = offset + size
        val visibleStart = -24f
        val visibleEnd = containerSize + 24f

        // An item that overhangs either edge by up to 24 px counts as visible and causes no
        // scroll.
        if (start >= visibleStart && end <= visibleEnd) return 0f

        return when {
            // Otherwise the nearer edge is aligned: with a container of 1000, an item from -50 to
            // 900 scrolls by -50.
            start < 0f && end > containerSize -> 0f
            abs(start) < abs(end - containerSize) -> start
            else -> end - containerSize
        }.let { distance ->
            if (abs(distance) < 2f) 0f else distance
        }
    }
}
