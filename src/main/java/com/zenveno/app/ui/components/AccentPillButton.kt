/*
 * Primary pill button filled with the active accent preset and labelled in its onAccent colour.
 * A white ring marks D-pad focus. The optional icon sits before the label.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.LocalAccentPreset

/**
 * Clipping to CircleShape before clickable keeps the press ripple inside the pill. Padding after
 * clickable keeps the label margin within the tappable area.
 */
@Composable
fun AccentPillButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    height: Dp = 38.dp,
) {
    // Reading the CompositionLocal here makes the button recompose whenever a different accent
    // preset is provided above it.
    val preset = LocalAccentPreset.current
    // Starts unfocused and survives recomposition. onFocusChanged writes it, which adds or removes
    // the white border.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits before clickable so it sees the focus of the node clickable adds.
    Row(
        modifier = modifier
            .height(height)
            .clip(CircleShape)
            .background(preset.accent, CircleShape)
            .then(if (focused) Modifier.border(2.5.dp, Color.White, CircleShape) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .clickable { onClick() }
            .padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without an icon the Row holds only the text. spacedBy places its 6 dp only between
        // children, so no stray gap appears.
        if (icon != null) {
            // The label already names the action, so a null description marks the icon as
            // decorative for screen readers.
            Icon(imageVector = icon, contentDescription = null, tint = preset.onAccent, modifier = Modifier.size(16.dp))
        }
        // A single bold 12 sp line: a label too long for the width is cut off instead of growing
        // past the fixed height, 38 dp by default.
        Text(text, color = preset.onAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}
