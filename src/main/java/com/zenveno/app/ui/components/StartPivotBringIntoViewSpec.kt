/*
 * Scrolls so that each focused item's start lands at a fixed pixel pivot, animated by a
 * non-bouncing spring.
 */
package com.zenveno.app.ui.components

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
internal class StartPivotBringIntoViewSpec(
    private val pivotPx: Float
) : BringIntoViewSpec {
    override val scrollAnimationSpec: AnimationSpec<Float> = spring(
        dampingRatio = Spring.DampingRatioNoBouncy,
        stiffness = 380f
    )

    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        // Example: with a pivot of 120, an item at 300 scrolls by 180; gaps under 2 px are
        // ignored.
        val distance = offset - pivotPx
        return if (abs(distance) < 2f) 0f else distance
    }
}
