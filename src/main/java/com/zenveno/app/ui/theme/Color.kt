/*
 * Defines the app's fixed colors: a dark surface ladder, translucent white hairlines, foreground
 * text tones, and accent presets with a default and an id lookup. Each preset here sets only its
 * accent, so its onAccent, soft and ring colors come from AccentPreset's defaults. The older names
 * below either point at newer constants or hold their own values, so changing one constant can
 * shift several aliases.
 */
package com.zenveno.app.ui.theme

import androidx.compose.ui.graphics.Color

// ──────────────────────────────────────────────────────────────
//  ZENVENO DESIGN SYSTEM — "Dark Minimal" palette
//
//  Graphite surfaces · single dynamic accent · crisp white text.
//  Semantic roles, NOT screen names.
// ──────────────────────────────────────────────────────────────

// ── Backgrounds / surfaces (elevation ladder) ─────────────────
val BgGraphite        = Color(0xFF0B0C0F)
val Surface1          = Color(0xFF121318)
val Surface2          = Color(0xFF181A20)
val Surface3          = Color(0xFF20232B)
val Surface4          = Color(0xFF2A2E38)

// Frozen hairlines — like frost edges catching light.
val Hairline          = Color(0x12FFFFFF)   // ~7% white
val HairlineStrong    = Color(0x1FFFFFFF)   // ~12% white
val HighlightTop      = Color(0x0FFFFFFF)   // ~6% white
val ScrimDark         = Color(0xB8050608)   // ×0.72 alpha
val DangerCoral       = Color(0xFFFF7A6B)   // destructive red

// ── Foreground ────────────────────────────────────────────────
val FgPrimary         = Color(0xFFECEEF2)
val FgSecondary       = Color(0xFF9BA1AD)
val FgTertiary        = Color(0xFF6B717D)

// ── Accent palette ───────────────────────────────────────────
// First entry is the default.
val AccentPresets: List<AccentPreset> = listOf(
    AccentPreset(id = "volt",   label = "Volt",     accent = Color(0xFFC3EC52)),  // default
    AccentPreset(id = "mint",   label = "Mint",     accent = Color(0xFF34D399)),
    AccentPreset(id = "aqua",   label = "Aqua",     accent = Color(0xFF22D3EE)),
    AccentPreset(id = "sky",    label = "Sky",      accent = Color(0xFF60A5FA)),
    AccentPreset(id = "violet", label = "Violet",   accent = Color(0xFFA78BFA)),
    AccentPreset(id = "pink",   label = "Pink",     accent = Color(0xFFF472B6)),
    AccentPreset(id = "coral",  label = "Coral",    accent = Color(0xFFFB7C5C)),
    AccentPreset(id = "amber",  label = "Amber",    accent = Color(0xFFFBBF24)),
)
/**
 * first() throws if AccentPresets is empty, and moving another entry to the front changes both
 * this default and the fallback of accentPresetById. For example, "MINT" finds mint, while "teal"
 * returns Volt.
 */
val DefaultAccentPreset: AccentPreset = AccentPresets.first()

// Case-insensitive lookup; unknown ids fall back to the default preset.
fun accentPresetById(id: String): AccentPreset =
    AccentPresets.firstOrNull { it.id.equals(id, ignoreCase = true) } ?: DefaultAccentPreset

// ── Legacy aliases ────────────────────────────────────────────
val DarkBackground          = BgGraphite
val DarkSurface             = Surface1
val DarkSurfaceVariant      = Surface2
// Frosted-glass surface gradient, top to bottom.
val FrostGlassBgTop         = Surface3
/**
 * These stops are aliases of aliases, so editing DarkSurfaceVariant or DarkSurface also shifts the
 * gradient.
 */
val FrostGlassBgMid         = DarkSurfaceVariant
val FrostGlassBgBottom      = DarkSurface
val OutlineGreyHighlight    = Color(0x38FFFFFF)
val OutlineGrey             = Color(0x28FFFFFF)
val OutlineGreySubtle       = HairlineStrong
val FrostWhiteAccent        = FgPrimary
val FrostActiveBg           = Color(0x1EFFFFFF)

val Purple80     = Color(0xFFE0E0E5)
val PurpleGrey80 = Color(0xFFC8C8D0)
val Pink80       = Color(0xFFD8D8E0)

val Purple40     = Color(0xFF5A5A64)
val PurpleGrey40 = Color(0xFF4E4E57)
val Pink40       = Color(0xFF64646E)

/**
 * Holds the same value as the Volt accent but as a separate constant, so it does not follow edits
 * to the Volt entry.
 */
val NeonPurple   = Color(0xFFC3EC52)
val NeonPink     = Color(0xFFD4D4DC)
val NeonCyan     = Color(0xFFC7C7CC)

/**
 * Reaches FgPrimary through FrostWhiteAccent, so editing either one changes this too.
 */
val TextPrimary   = FrostWhiteAccent
val TextSecondary = FgSecondary
val StarYellow    = Color(0xFFFBBF24)
