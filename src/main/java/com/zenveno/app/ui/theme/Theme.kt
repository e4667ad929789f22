/*
 * Builds the app's Material 3 theme by picking a color scheme from the accent preset, the
 * dark-mode flags and optional dynamic color, then tinting the host activity's status and
 * navigation bars to that scheme's background. The chosen preset, a TV flag and the
 * appearance-settings callback are published as static composition locals wrapped around
 * MaterialTheme, so any descendant can read them next to MaterialTheme.colorScheme. The accent
 * reaches Material components only through the dark scheme.
 */
package com.zenveno.app.ui.theme

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/** Active accent preset. */
val LocalAccentPreset = staticCompositionLocalOf { DefaultAccentPreset }

/** True when the configuration's UI mode type is television. */
val LocalIsTV = staticCompositionLocalOf { false }

/**
 * Opens the Appearance settings screen. Carried through the theme so any screen can jump to it
 * without passing a callback through every layer.
 */
val LocalOpenAppearanceSettings = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * Sets only primary, secondary and tertiary; every other role keeps the Material light defaults,
 * and the accent preset is not applied here.
 */
private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40,
)

/**
 * The default theme is the dark graphite system. The dark color scheme is built from the
 * selected [AccentPreset] so every Material component (primary, on-primary, container) shares
 * one accent. Surface tokens stay fixed; only the accent hue rotates across presets.
 */
private fun buildDarkColorScheme(preset: AccentPreset) = darkColorScheme(
    primary = preset.accent,
    onPrimary = preset.onAccent,
    primaryContainer = preset.accentSoft,
    onPrimaryContainer = preset.accent,
    secondary = Surface3,
    onSecondary = FgPrimary,
    tertiary = FgSecondary,
    background = BgGraphite,
    onBackground = FgPrimary,
    surface = Surface1,
    onSurface = FgPrimary,
    surfaceVariant = Surface2,
    onSurfaceVariant = FgSecondary,
    error = DangerCoral,
    onError = BgGraphite,
    outline = HairlineStrong,
    outlineVariant = Hairline,
)

@Composable
fun ZenveNoTheme(
    accentId: String = DefaultAccentPreset.id,
    /** Opens the Appearance settings screen; threaded to screens via [LocalOpenAppearanceSettings]. */
    onOpenAppearanceSettings: () -> Unit = {},
    darkTheme: Boolean = isSystemInDarkTheme(),
    /** Defaults true. Set false to honor the system light/dark setting instead. */
    forceDark: Boolean = true,
    /** Off by default; when on (API 31+), Material You dynamic colors replace the palette. */
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val preset = accentPresetById(accentId)
    // With forceDark left at true the system setting is ignored; for example, forceDark false with
    // the system in light mode gives false and selects LightColorScheme.
    val resolvedDark = forceDark || darkTheme
    // Masking keeps only the device-type bits of uiMode, so a TV in night mode still compares
    // equal to UI_MODE_TYPE_TELEVISION.
    val isTV = (LocalConfiguration.current.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
        Configuration.UI_MODE_TYPE_TELEVISION

    val colorScheme = when {
        // Checked first, so dynamic colors override the preset; below API 31 this branch is
        // skipped even when dynamicColor is true, and the palette branches below apply instead.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (resolvedDark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        // LocalAccentPreset is still provided whichever branch wins, so code reading it may show
        // the preset accent while the scheme uses dynamic colors.
        resolvedDark -> buildDarkColorScheme(preset)
        else -> LightColorScheme
    }

    val view = LocalView.current
    // Previews run in edit mode without a real activity window, so the bar styling is skipped
    // there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the bars follow the scheme
        // whenever the accent or dark flags change.
        SideEffect {
            // The safe cast fails when the view's context is not itself an Activity, for example a
            // wrapped context, and the bars are then left untouched.
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            // Color the system bars to the active background.
            val surfaceArgb = colorScheme.background.toArgb()
            window.statusBarColor = surfaceArgb
            window.navigationBarColor = surfaceArgb
            // Light bar icons over a dark scheme, dark icons over a light one.
            val insets = WindowCompat.getInsetsController(window, view)
            insets.isAppearanceLightStatusBars = !resolvedDark
            insets.isAppearanceLightNavigationBars = !resolvedDark
        }
    }

    // The locals are provided outside MaterialTheme, so content sees them together with the
    // Material theme values.
    CompositionLocalProvider(
        LocalAccentPreset provides preset,
        LocalIsTV provides isTV,
        LocalOpenAppearanceSettings provides onOpenAppearanceSettings,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}
