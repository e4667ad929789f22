/*
 * Floating panel used by dialogs: a Surface1 slab with panel corners, a Hairline outline and the
 * thin highlight line of IslandPanelDrawBehind along its top edge. The panel adds no padding, so
 * callers pad their own content.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.Surface1

@Composable
fun IslandPanel(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val shape = RoundedCornerShape(radiusPanel)
    Box(
        modifier = modifier
            .clip(shape)
            .background(Surface1, shape)
            .border(1.dp, HairlineStrong, shape)
            .drawBehind(IslandPanelDrawBehind),
        content = content,
    )
}
