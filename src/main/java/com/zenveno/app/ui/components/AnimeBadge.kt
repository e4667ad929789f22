/*
 * Status pill for anime rows. The variant picks the colours: Protocol is a neutral tag, Ok a
 * green "done" tag and Accent follows the active accent preset.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.Surface3

/**
 * Each variant maps to one background and text colour pair in AnimeBadge, and the when there has
 * no else branch, so adding a variant means adding a branch for it.
 */
enum class AnimeBadgeVariant {
    Protocol,
    Ok,
    Accent
}

/**
 * Fixed green used for both halves of the Ok pair, at full opacity for the text and at 14% alpha
 * for the fill, so Ok badges keep this colour whatever accent preset is active.
 */
private val BadgeOkGreen = Color(0xFF34D399)

@Composable
fun AnimeBadge(
    text: String,
    variant: AnimeBadgeVariant,
    modifier: Modifier = Modifier,
) {
    val preset = LocalAccentPreset.current
    // Each branch yields a (background, text) pair that is destructured into bg and fg. Accent
    // reads both colours from the current preset, so those badges recolour when the provided
    // preset changes.
    val (bg, fg) = when (variant) {
        AnimeBadgeVariant.Protocol -> Surface3 to FgSecondary
        AnimeBadgeVariant.Ok -> BadgeOkGreen.copy(alpha = 0.14f) to BadgeOkGreen
        AnimeBadgeVariant.Accent -> preset.accentSoft to preset.accent
    }
    // The background is applied before the padding, so the pill fill covers the 8 dp by 2 dp inset
    // around the text as well as the text itself.
    Text(
        text = text,
        color = fg,
        fontSize = 10.5.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        modifier = modifier
            .background(bg, CircleShape)
            .padding(horizontal = 8.dp, vertical = 2.dp),
    )
}
