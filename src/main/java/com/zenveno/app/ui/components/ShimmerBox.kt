/*
 * Loading placeholder: a surface-coloured box with a lighter band sweeping across it on an
 * endless 1.1 s loop.
 */
package com.zenveno.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3

/**
 * The box has no content, so its size must come from the caller's modifier. The default shape uses
 * the 14 dp tile radius to match the cards it stands in for.
 */
@Composable
fun ShimmerBox(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(radiusTile),
) {
    // The infinite transition runs for as long as the box stays composed and restarts from -1 each
    // time it enters composition.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // Runs from -1 to 2 so the band enters fully from the left and leaves fully on the right.
    val progress by transition.animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1100, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmerProgress",
    )
    // Clip comes first, so the sweeping gradient drawn in drawBehind stays inside the shape. The
    // gradient is painted over the Surface2 background.
    Box(
        modifier = modifier
            .clip(shape)
            .background(Surface2, shape)
            .drawBehind {
                // The band's centre moves across the width as progress changes. With a 300 px
                // width and progress 0.5 the centre is at 150, so the gradient runs from (0, 0) to
                // (300, height) and is brightest mid-box. At progress -1 the whole gradient lies
                // left of the box, and the clamped Surface2 ends leave the box plain.
                val bandStart = size.width * progress
                drawRect(
                    brush = Brush.linearGradient(
                        colors = listOf(Surface2, Surface3, Surface2),
                        start = Offset(bandStart - size.width * 0.5f, 0f),
                        end = Offset(bandStart + size.width * 0.5f, size.height),
                    )
                )
            }
    )
}
