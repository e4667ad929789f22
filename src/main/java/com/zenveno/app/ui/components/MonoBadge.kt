/*
 * Small monospace label chip for counts, types and episode tags. Highlighted badges take the
 * accent fill with onAccent text; the rest sit on a translucent dark chip with a Hairline outline,
 * so they stay readable over posters.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface3

@Composable
fun MonoBadge(
    text: String,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
) {
    val preset = LocalAccentPreset.current
    val shape = RoundedCornerShape(6.dp)
    Text(
        text = text,
        color = if (highlighted) preset.onAccent else FgPrimary,
        style = MonoTextStyle.copy(fontSize = 10.sp, fontWeight = FontWeight.SemiBold),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = modifier
            .background(if (highlighted) preset.accent else Surface3.copy(alpha = 0.88f), shape)
            .border(1.dp, if (highlighted) preset.accent else HairlineStrong, shape)
            .padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
