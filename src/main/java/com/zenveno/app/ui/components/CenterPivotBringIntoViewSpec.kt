/*
 * Decides how far a lazy list scrolls to show a focused item: the first item is pinned to the list
 * top, and any other item lands with its start at 46% of the free space. Visible item layout is
 * read again on each call, and the scroll animates with a 190 ms eased tween.
 */
package com.zenveno.app.ui.components

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.lazy.LazyListState
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
internal class CenterPivotBringIntoViewSpec(
    private val listState: LazyListState
) : BringIntoViewSpec {
    override val scrollAnimationSpec: AnimationSpec<Float> = tween(
        durationMillis = 190,
        easing = FastOutSlowInEasing
    )

    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        if (containerSize <= 0f) return 0f

        val visible = listState.layoutInfo.visibleItemsInfo
        val firstItem = visible.firstOrNull { it.index == 0 }
        if (firstItem != null) {
            val firstStart = firstItem.offset.toFloat()
            val firstEnd = firstStart + firstItem.size.toFloat()
            // The 0.5 px slack lets an offset just below an item's start still match it; a first
            // item already within 4 px of the top needs no scroll.
            if (offset + 0.5f >= firstStart && offset < firstEnd) {
                // Jangan narik konten naik dari awal list.
                return if (abs(firstStart) < 4f) 0f else firstStart
            }
        }

        val target = visible.firstOrNull { item ->
            val start = item.offset.toFloat()
            val end = start + item.size.toFloat()
            offset + 0.5f >= start && offset < end
        }

        val targetStart: Float
        val targetSize: Float
        if (target != null && target.size.toFloat() < containerSize) {
            targetStart = target.offset.toFloat()
            targetSize = target.size.toFloat()
        } else {
            targetStart = offset
            targetSize = size
        }

        val freeSpace = (containerSize - targetSize).coerceAtLeast(0f)
        // Example: with a container of 1000 and an item of 200, the free space is 800 and the
        // desired start is 368, so an item at 500 scrolls by 132; moves under 10 px are skipped.
        val desiredStart = (freeSpace * 0.46f).coerceAtLeast(0f)
        val distance = targetStart - desiredStart
        return if (abs(distance) < 10f) 0f else distance
    }
}
