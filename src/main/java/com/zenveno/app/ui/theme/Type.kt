/*
 * Defines the app's text styles: a shared monospace style for numeric text and a Typography that
 * overrides eight Material 3 slots. The sans-serif styles grow tighter in letter spacing as their
 * size grows, and both monospace styles ask for tabular numerals so digits keep equal width.
 */
package com.zenveno.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/*
 * Type ramp built on the platform FontFamily.SansSerif and FontFamily.Monospace families
 * (tabular numerals requested for the monospace styles where supported).
 */

/** Monospace text style with tabular numerals. */
val MonoTextStyle = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = FontFamily.Monospace,
    // Tabular numerals where the device font supports it (no-op elsewhere).
    fontFeatureSettings = "tnum",
    lineHeight = 16.sp,
)

/**
 * Letter spacing falls as size rises: 28sp uses -0.6sp, 22sp -0.4sp, 20sp -0.3sp and 16sp -0.2sp,
 * while body and label text sits at zero or slightly positive.
 */
private val displaySmallStyle = TextStyle(
    fontSize = 28.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif,
    letterSpacing = (-0.6).sp, lineHeight = 34.sp,
)
private val headlineSmallStyle = TextStyle(
    fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif,
    letterSpacing = (-0.4).sp, lineHeight = 28.sp,
)
private val titleLargeStyle = TextStyle(
    fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif,
    letterSpacing = (-0.3).sp, lineHeight = 26.sp,
)
private val titleMediumStyle = TextStyle(
    fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.SansSerif,
    letterSpacing = (-0.2).sp, lineHeight = 22.sp,
)
private val bodyLargeStyle = TextStyle(
    fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.SansSerif,
    letterSpacing = 0.sp, lineHeight = 22.sp,
)
private val bodyMediumStyle = TextStyle(
    fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.SansSerif,
    letterSpacing = 0.1.sp, lineHeight = 19.sp,
)
private val labelLargeStyle = TextStyle(
    fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.SansSerif,
    letterSpacing = 0.sp, lineHeight = 18.sp,
)
/**
 * The only Typography slot in monospace; with tabular numerals, counts or times shown in
 * labelSmall keep their width as digits change.
 */
private val labelSmallStyle = TextStyle(
    fontSize = 11.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Monospace,
    fontFeatureSettings = "tnum", letterSpacing = 0.2.sp, lineHeight = 15.sp,
)

/**
 * Slots not named here, such as bodySmall or labelMedium, keep the Material 3 defaults, and
 * MonoTextStyle is not part of this ramp.
 */
val Typography = Typography(
    displaySmall = displaySmallStyle,
    headlineSmall = headlineSmallStyle,
    titleLarge = titleLargeStyle,
    titleMedium = titleMediumStyle,
    bodyLarge = bodyLargeStyle,
    bodyMedium = bodyMediumStyle,
    labelLarge = labelLargeStyle,
    labelSmall = labelSmallStyle,
)
