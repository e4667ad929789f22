/*
 * App brand mark: a rounded square in the active accent holding a play triangle in the accent's
 * onAccent colour. Every coordinate is a fraction of size, so the mark scales as a whole.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp
import com.zenveno.app.ui.theme.LocalAccentPreset

@Composable
fun BrandLogoMark(size: Dp, modifier: Modifier = Modifier) {
    val preset = LocalAccentPreset.current
    Canvas(modifier = modifier.size(size)) {
        val w = this.size.width
        val h = this.size.height
        // Corner radius is 28% of the width, which reads as a squircle at every size.
        drawRoundRect(
            color = preset.accent,
            cornerRadius = CornerRadius(w * 0.28f, w * 0.28f),
        )
        // Play triangle, nudged right of centre so it looks optically centred.
        val play = Path().apply {
            moveTo(w * 0.38f, h * 0.28f)
            lineTo(w * 0.74f, h * 0.50f)
            lineTo(w * 0.38f, h * 0.72f)
            close()
        }
        drawPath(play, color = preset.onAccent)
    }
}
