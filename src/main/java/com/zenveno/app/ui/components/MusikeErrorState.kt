/*
 * Centred load-failure message with a retry button that calls onRetry.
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
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.DangerCoral
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary

/**
 * This uses the same padding, 360 dp width cap and 10 dp spacing as MusikeEmptyState, so swapping
 * one state for the other keeps the content in the same place.
 */
@Composable
fun MusikeErrorState(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.padding(24.dp), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.widthIn(max = 360.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The coral colour is used at 14% alpha for the circle and at full strength for the
            // icon, the same pairing AnimeBadge uses for its Ok variant.
            Box(
                modifier = Modifier.size(52.dp).background(DangerCoral.copy(alpha = 0.14f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(imageVector = Icons.Default.Warning, contentDescription = null, tint = DangerCoral, modifier = Modifier.size(24.dp))
            }
            // The heading text is fixed. The caller's message is always shown under it, unlike the
            // subtitle in MusikeEmptyState, which is skipped when blank.
            Text("Gagal memuat data", color = FgPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            Text(message, color = FgSecondary, fontSize = 12.sp, lineHeight = 18.sp, textAlign = TextAlign.Center)
            // The button calls onRetry directly. Any switch back to a loading state or a shimmer
            // is up to the caller.
            AccentPillButton(text = "Coba Lagi", onClick = onRetry, icon = Icons.Default.Refresh)
        }
    }
}
