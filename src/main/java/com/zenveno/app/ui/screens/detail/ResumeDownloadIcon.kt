/*
 * Composable icon slot that draws the Material PlayArrow icon at a fixed 18 dp in the caller's
 * tint. Its null content description gives accessibility services no label for it.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val ResumeDownloadIcon: @Composable (Color) -> Unit =
    { tint -> Icon(Icons.Default.PlayArrow, null, Modifier.size(18.dp), tint) }
