/*
 * Shows the synopsis in a rounded card. Collapsed, it keeps at least collapsedMinHeight dp and cuts
 * the text after collapsedMaxLines lines; clicking the card calls onToggle to expand or collapse it.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.LocalAccentPreset

/**
 * The caller owns the expanded flag; the card only reports clicks through onToggle and keeps just
 * its focus state.
 */
@Composable
internal fun DetailSynopsisCard(
    synopsis: String,
    expanded: Boolean,
    collapsedMaxLines: Int,
    collapsedMinHeight: Int,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isFocused = remember { mutableStateOf(false) }
    val accent = LocalAccentPreset.current
    // The minimum height applies only while collapsed, so short synopses keep a steady card size;
    // expanded, the card wraps its text. animateContentSize sits before padding so the height
    // change between the two line limits is animated.
    Column(
        modifier = modifier
            .then(if (expanded) Modifier else Modifier.heightIn(min = collapsedMinHeight.dp))
            .musikeSurface(RoundedCornerShape(12.dp), isFocused.value, accent.accent)
            .onFocusChanged(FocusStateSetter(isFocused))
            .clickable(onClick = onToggle)
            .animateContentSize()
            .padding(14.dp)
    ) {
        // Int.MAX_VALUE lifts the line limit when expanded; collapsed text longer than
        // collapsedMaxLines ends in an ellipsis.
        Text(
            text = synopsis,
            color = FgSecondary,
            fontSize = 13.sp,
            lineHeight = 19.sp,
            maxLines = if (expanded) Int.MAX_VALUE else collapsedMaxLines,
            overflow = TextOverflow.Ellipsis,
        )
        // The label follows the same expanded flag, so it always names the action a click will
        // take.
        Text(
            text = if (expanded) "Tutup" else "Selengkapnya",
            color = accent.accent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}
