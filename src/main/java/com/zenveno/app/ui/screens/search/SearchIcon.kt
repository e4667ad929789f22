/*
 * Draws the standard Material filled search icon, tinted white.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun SearchIcon() {
    Icon(
        Icons.Default.Search,
        contentDescription = null,
        tint = Color.White
    )
}
