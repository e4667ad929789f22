/*
 * Centred empty-list message: an icon in a soft circle, a title and an optional subtitle.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.Surface2

/**
 * The Box sets no size of its own, so the caller's modifier (for example fillMaxSize) decides the
 * area in which the message is centred.
 */
@Composable
fun MusikeEmptyState(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    icon: ImageVector = Icons.Default.Info,
) {
    // The 24 dp padding is applied to the caller's modifier before the centring, so the content
    // never touches the edges of the given area.
    Box(modifier = modifier.padding(24.dp), contentAlignment = Alignment.Center) {
        // The column is capped at 360 dp so long text wraps into centred lines. In narrower
        // parents it simply takes the width that is available.
        Column(
            modifier = Modifier.widthIn(max = 360.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Box(
                modifier = Modifier.size(52.dp).background(Surface2, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no content description because the title text below it carries the
                // meaning for accessibility.
                Icon(imageVector = icon, contentDescription = null, tint = FgTertiary, modifier = Modifier.size(24.dp))
            }
            Text(title, color = FgPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            // The subtitle is skipped when null or blank. Because spacedBy only adds gaps between
            // children that are present, no stray 10 dp gap is left below the title.
            if (!subtitle.isNullOrBlank()) {
                Text(subtitle, color = FgSecondary, fontSize = 12.sp, lineHeight = 18.sp, textAlign = TextAlign.Center)
            }
        }
    }
}
