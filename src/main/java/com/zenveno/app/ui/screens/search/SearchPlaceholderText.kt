/*
 * Draws the hint text for searching anime titles, in the textSecondary colour from the theme
 * package.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zenveno.app.ui.theme.textSecondary

@Composable
fun SearchPlaceholderText() {
    Text("Cari judul anime...", color = textSecondary)
}
