/*
 * A round-ended genre chip that highlights its border while focused and reports clicks to onClick.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.LocalAccentPreset

/**
 * The caller supplies the click handler; the chip keeps only its focus flag, which it hands to
 * musikeSurface for the highlight.
 */
@Composable
internal fun GenreChipPill(
    text: String,
    onClick: () -> Unit,
) {
    // Remembered per chip, so each chip highlights independently and the flag resets if the chip
    // leaves composition.
    val isFocused = remember { mutableStateOf(false) }
    // maxLines 1 keeps each chip to one line, and padding after clickable puts the whole padded
    // pill inside the tap and focus area.
    Text(
        text = text,
        color = FgPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        modifier = Modifier
            .musikeSurface(CircleShape, isFocused.value, LocalAccentPreset.current.accent)
            .onFocusChanged(FocusStateSetter(isFocused))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}
