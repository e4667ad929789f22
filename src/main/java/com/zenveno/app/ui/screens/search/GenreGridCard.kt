/*
 * One genre as a clickable tile with its name.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenveno.app.data.model.GenreItem
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.FgPrimary

/**
 * Modifier order matters here: the background and click area come before the padding, so both
 * cover the full width including the 16 dp inset around the text.
 */
@Composable
internal fun GenreGridCard(genre: GenreItem, onClick: () -> Unit) {
    Text(
        genre.genreName,
        color = FgPrimary,
        modifier = Modifier
            .fillMaxWidth()
            .background(Surface2, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
    )
}
