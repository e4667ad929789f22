/*
 * Poster card for anime grids: a 2:3 poster with an optional episode badge and live dot, and a
 * two-line title below. Focus draws an accent ring around the whole card and tints the title.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary

/**
 * The caller supplies the content and onClick, while focus is tracked inside the card and drives
 * both the outer ring and the title colour.
 */
@Composable
fun AnimeGridCard(
    title: String,
    posterUrl: String?,
    episodeLabel: String?,
    showLiveDot: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val preset = LocalAccentPreset.current
    // This focus flag is written only by onFocusChanged below, and it is the only input for the
    // ring and the title tint. It starts false each time the card enters composition.
    var isFocused by remember { mutableStateOf(false) }
    // The ring's radius is the tile radius plus 2 dp, which gives 16 dp with the 14 dp tile. This
    // keeps the ring's corners roughly following the poster's corners across the 3 dp padding.
    val cardShape = RoundedCornerShape(radiusTile + 2.dp)
    // onFocusChanged sits before clickable so it sees the focus of the node clickable adds; the
    // ring is drawn outside the 3 dp padding so it never covers the poster.
    Column(
        modifier = modifier
            .then(if (isFocused) Modifier.border(2.dp, preset.accent, cardShape) else Modifier)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(3.dp)
    ) {
        // The poster is as wide as the card and 1.5 times as tall, so a 120 dp wide card gets a
        // 180 dp poster. The frame is given isFocused = false because the focus ring is drawn
        // around the whole card instead.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .musikePosterFrame(
                    shape = RoundedCornerShape(radiusTile),
                    isFocused = false,
                    accent = preset.accent,
                ),
        ) {
            // Crop fills the 2:3 frame and trims whatever overflows, and the frame's clip keeps
            // the image inside its rounded corners.
            AsyncImage(
                model = posterUrl,
                contentDescription = title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The live dot sits 8 dp in from the poster's top-right corner. Its 1.5 dp BgGraphite
            // border is drawn over the edge of the accent fill.
            if (showLiveDot) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(9.dp)
                        .background(preset.accent, CircleShape)
                        .border(1.5.dp, BgGraphite, CircleShape)
                )
            }
            // A null, empty or whitespace-only label skips the badge entirely. A real label is
            // pinned 7 dp in from the bottom-left corner.
            if (!episodeLabel.isNullOrBlank()) {
                MonoBadge(
                    text = episodeLabel,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(7.dp)
                )
            }
        }
        Spacer(Modifier.height(7.dp))
        // The title is capped at two lines with an ellipsis, so a long title cannot make the card
        // taller than the poster plus the spacer plus two 17 sp lines.
        Text(
            text = title,
            color = if (isFocused) preset.accent else FgPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 17.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
