/*
 * Pause glyph drawn on a canvas: two rounded vertical bars. Coordinates are fractions of the
 * canvas size, so the icon scales with its modifier's size.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color

@Composable
fun PauseBarsIcon(tint: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        // Each bar is 24% wide and 72% tall, with a 12% gap between them around the centre.
        val barSize = Size(w * 0.24f, h * 0.72f)
        val corner = CornerRadius(w * 0.08f, w * 0.08f)
        drawRoundRect(tint, Offset(w * 0.20f, h * 0.14f), barSize, corner)
        drawRoundRect(tint, Offset(w * 0.56f, h * 0.14f), barSize, corner)
    }
}
