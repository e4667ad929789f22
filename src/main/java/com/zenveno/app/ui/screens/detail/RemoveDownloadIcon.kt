/*
 * Composable icon slot that draws the Material Delete icon at a fixed 17 dp in the caller's tint.
 * Its null content description gives accessibility services no label for it.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val RemoveDownloadIcon: @Composable (Color) -> Unit =
    { tint -> Icon(Icons.Default.Delete, null, modifier = Modifier.size(17.dp), tint = tint) }
