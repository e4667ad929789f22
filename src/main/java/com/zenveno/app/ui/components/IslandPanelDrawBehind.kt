package com.zenveno.app.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.zenveno.app.ui.theme.HighlightTop

/** Garis highlight di tepi atas IslandPanel. */
internal val IslandPanelDrawBehind: DrawScope.() -> Unit = {
    drawLine(
        color = HighlightTop,
        start = Offset(12f, 0.5f),
        end = Offset(size.width - 12f, 0.5f),
        strokeWidth = 1.dp.toPx(),
    )
}
