/*
 * Navigation glyphs built as solid vector paths on a 24-unit grid: a 2×2 block of rounded tiles
 * for genres and a shelf of three spines with a leaning fourth for the library. Icon() tints the
 * fill, so the black fill here only marks the shapes.
 */
package com.zenveno.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Rounded rectangle outline from (x, y) with size w × h and corner r, as one closed subpath. */
private fun PathBuilder.roundedRect(x: Float, y: Float, w: Float, h: Float, r: Float) {
    moveTo(x + r, y)
    lineTo(x + w - r, y)
    quadTo(x + w, y, x + w, y + r)
    lineTo(x + w, y + h - r)
    quadTo(x + w, y + h, x + w - r, y + h)
    lineTo(x + r, y + h)
    quadTo(x, y + h, x, y + h - r)
    lineTo(x, y + r)
    quadTo(x, y, x + r, y)
    close()
}

val musikeGenreIcon: ImageVector by lazy {
    ImageVector.Builder(
        name = "MusikeGenre",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(fill = SolidColor(Color.Black)) {
            roundedRect(3f, 3f, 8f, 8f, 2f)
            roundedRect(13f, 3f, 8f, 8f, 2f)
            roundedRect(3f, 13f, 8f, 8f, 2f)
            roundedRect(13f, 13f, 8f, 8f, 4f)
        }
    }.build()
}

val musikeLibraryIcon: ImageVector by lazy {
    ImageVector.Builder(
        name = "MusikeLibrary",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(fill = SolidColor(Color.Black)) {
            // Three upright spines.
            roundedRect(3f, 4f, 3.5f, 16f, 1f)
            roundedRect(8f, 6f, 3.5f, 14f, 1f)
            roundedRect(13f, 4f, 3.5f, 16f, 1f)
            // Leaning spine: a parallelogram resting against the third one.
            moveTo(17.2f, 6.4f)
            lineTo(20.4f, 5.6f)
            lineTo(22f, 19.2f)
            lineTo(18.8f, 20f)
            close()
        }
    }.build()
}
