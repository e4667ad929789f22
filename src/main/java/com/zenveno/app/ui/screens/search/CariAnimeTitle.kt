/*
 * Renders the fixed white title text that SearchTopAppBar places in its bar.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun CariAnimeTitle() {
    Text("Cari Anime", color = Color.White)
}
