/*
 * Secondary pill button on a neutral surface. When active it takes the accent's soft fill and
 * colour, and focus draws an accent ring. A fixed height is used unless minHeight is given, in
 * which case the pill may grow taller than minHeight.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.Surface3

/**
 * The caller owns active, while focus is tracked inside the button. When both hold, focus wins for
 * the border and active still sets the fill and the content colour.
 */
@Composable
fun TonalPillButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    active: Boolean = false,
    height: Dp = 38.dp,
    minHeight: Dp = Dp.Unspecified,
) {
    val preset = LocalAccentPreset.current
    // This focus flag is set by onFocusChanged, which sits before clickable in the chain so it
    // sees the focus of the node that clickable adds.
    var focused by remember { mutableStateOf(false) }
    // One colour is shared by the icon and the text, so both switch to the accent together when
    // active is true.
    val contentColor = if (active) preset.accent else FgPrimary
    // A specified minHeight replaces height entirely. With minHeight = 44 dp the pill is at least
    // 44 dp and may grow taller, and the 38 dp default height is ignored. The border colour
    // follows the order focus, then active, then HairlineStrong.
    Row(
        modifier = modifier
            .then(if (minHeight.isSpecified) Modifier.heightIn(min = minHeight) else Modifier.height(height))
            .clip(CircleShape)
            .background(if (active) preset.accentSoft else Surface3, CircleShape)
            .border(
                if (focused) 2.dp else 1.dp,
                if (focused) preset.accent else if (active) preset.accentRingSoft else HairlineStrong,
                CircleShape,
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable { onClick() }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 6 dp spacing only applies between children, so a pill without an icon has just its
        // text centred between the 16 dp side paddings.
        if (icon != null) {
            Icon(imageVector = icon, contentDescription = null, tint = contentColor, modifier = Modifier.size(16.dp))
        }
        // maxLines = 1 keeps the label on one line, so the pill's fixed height is never pushed by
        // wrapping text.
        Text(text, color = contentColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
