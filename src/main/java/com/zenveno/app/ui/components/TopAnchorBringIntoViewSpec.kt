/*
 * When focus is inside the first anchorItemCount items, a lazy list snaps back to its very top;
 * focus elsewhere scrolls by the smallest amount. Visible layout is read again on each call, and
 * moves under 2 px are dropped to avoid jitter.
 */
package com.zenveno.app.ui.components

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.lazy.LazyListState
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
internal class TopAnchorBringIntoViewSpec(
    private val listState: LazyListState,
    private val anchorItemCount: Int
) : BringIntoViewSpec {
    override val scrollAnimationSpec: AnimationSpec<Float> = tween(
        durationMillis = 110,
        easing = LinearOutSlowInEasing
    )

    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val visible = listState.layoutInfo.visibleItemsInfo
        if (visible.isEmpty()) return minimalScrollDistance(offset, size, containerSize).fixJitter()

        val focused = visible.firstOrNull { item ->
            val start = item.offset.toFloat()
            val end = start + item.size.toFloat()
            // Matches an anchor item that contains the request offset, with 0.5 px slack for
            // rounding.
            item.index < anchorItemCount && offset + 0.5f >= start && offset < end
        } ?: return minimalScrollDistance(offset, size, containerSize).fixJitter()

        // Snapping to the top only works while item 0 is laid out; once it has scrolled off, the
        // minimal scroll is used instead.
        val first = visible.firstOrNull { it.index == 0 }
        if (first != null) {
            // Selalu anggap index 0 sebagai absolut top.
            return first.offset.toFloat().fixJitter()
        }

        return minimalScrollDistance(offset, size, containerSize).fixJitter()
    }

    /**
     * Aligns whichever edge is nearer: with a container of 800, an item from 700 to 900 scrolls by
     * 100, while items fully inside or spanning both edges stay put.
     */
    private fun minimalScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val start = offset
        val end = offset + size
        return when {
            start >= 0f && end <= containerSize -> 0f
            start < 0f && end > containerSize -> 0f
            abs(start) < abs(end - containerSize) -> start
            else -> end - containerSize
        }
    }

    private fun Float.fixJitter(): Float = if (abs(this) < 2f) 0f else this
}
