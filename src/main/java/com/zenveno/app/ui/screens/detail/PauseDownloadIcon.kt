/*
 * Composable icon slot that takes a tint color and passes it to PauseBarsIcon with a fixed 14 dp
 * size.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenveno.app.ui.components.PauseBarsIcon

internal val PauseDownloadIcon: @Composable (Color) -> Unit =
    { tint -> PauseBarsIcon(tint, Modifier.size(14.dp)) }
