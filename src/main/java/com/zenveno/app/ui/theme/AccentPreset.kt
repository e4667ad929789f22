package com.zenveno.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Accent palette entry. The soft and ring variants default to translucent
 * versions of the accent; the on-accent color defaults to the graphite background.
 */
data class AccentPreset(
    val id: String,
    val label: String,
    val accent: Color,
    val onAccent: Color = BgGraphite,
    val accentSoft: Color = accent.copy(alpha = 0.14f),
    val accentRingSoft: Color = accent.copy(alpha = 0.30f),
)
