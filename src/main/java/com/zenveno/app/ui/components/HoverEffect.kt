/*
 * Pointer-hover feedback for clickable controls: while hovered the element grows to scale, gains
 * a translucent containerColor wash and a glowColor outline; at rest it keeps a borderColor
 * outline. Hover is tracked by this modifier's own interaction source, so it works wherever it is
 * placed in the chain.
 */
package com.zenveno.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

fun Modifier.hoverEffect(
    scale: Float = 1.05f,
    containerColor: Color = Color.Transparent,
    glowColor: Color,
    borderColor: Color = Color.Transparent,
    shape: Shape = RoundedCornerShape(12.dp),
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()
    val animatedScale by animateFloatAsState(if (hovered) scale else 1f, tween(140), label = "hoverScale")
    val outline by animateColorAsState(if (hovered) glowColor else borderColor, tween(140), label = "hoverOutline")
    val wash by animateColorAsState(
        if (hovered) containerColor.copy(alpha = containerColor.alpha * 0.35f) else Color.Transparent,
        tween(140),
        label = "hoverWash",
    )
    this
        .hoverable(interactionSource)
        .graphicsLayer {
            scaleX = animatedScale
            scaleY = animatedScale
        }
        .drawBehind {
            val shapeOutline = shape.createOutline(size, layoutDirection, this)
            drawOutline(shapeOutline, wash)
            drawOutline(shapeOutline, outline, style = Stroke(width = 1.5.dp.toPx()))
        }
}
