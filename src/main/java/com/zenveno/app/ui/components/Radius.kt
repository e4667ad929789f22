/*
 * Corner radii shared by the design system: panels, tiles and artwork. The lower-case names are
 * aliases, matching the colour aliases in ui/theme/Color.kt.
 */
package com.zenveno.app.ui.components

import androidx.compose.ui.unit.dp

// ── Corner radii (large → small) ──────────────────────────────
val RadiusPanel = 22.dp   // dialogs, rails, island panels
val RadiusTile  = 14.dp   // cards, posters, list rows
val RadiusArt   = 10.dp   // thumbnails inside a tile

@get:JvmName("radiusPanel") val radiusPanel get() = RadiusPanel
@get:JvmName("radiusTile") val radiusTile get() = RadiusTile
@get:JvmName("radiusArt") val radiusArt get() = RadiusArt
