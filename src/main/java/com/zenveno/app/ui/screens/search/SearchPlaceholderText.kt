/*
 * Draws the hint text for searching anime titles, in the TextSecondary colour from the theme
 * package.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zenveno.app.ui.theme.TextSecondary

@Composable
fun SearchPlaceholderText() {
    Text("Cari judul anime...", color = TextSecondary)
}
