/*
 * Draws a fixed-width dropdown column with one row per mirror, labelled by its resolution. A row
 * counts as selected when its resolution string equals the shared selected value, so two mirrors
 * with the same resolution both look selected. Focusing or clicking a row bumps the shared
 * interaction counter. A click also stores the resolution, asks the view model to switch to that
 * mirror's id, and closes the dropdown through its shared flag. All state lives in caller-owned
 * holders.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3

/**
 * Keeps only references to state the caller owns, so invoke must run inside a composable context.
 */
internal class MirrorResolutionList(
    private val allMirrors: List<UiMirrorItem>,
    private val accent: AccentPreset,
    private val selectedResolution: MutableState<String>,
    private val lastUserInteractionTick: MutableLongState,
    private val viewModel: PlayerViewModel,
    private val showQualityDropdown: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        val menuShape = RoundedCornerShape(14.dp)
        Column(
            modifier = Modifier
                .width(116.dp)
                .clip(menuShape)
                .background(Surface2, menuShape)
                .border(1.dp, HairlineStrong, menuShape)
                .padding(6.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // Rows keep list order; an empty list leaves just the padded, bordered frame.
            allMirrors.forEach { mirror ->
                val isSelected = selectedResolution.value == mirror.resolution
                // This is remembered by loop position, not by mirror, so if the list reorders
                // between compositions a focus flag stays with its slot.
                var itemFocused by remember { mutableStateOf(false) }
                val rowShape = RoundedCornerShape(9.dp)
                // Focus outranks selection: a row that is both focused and selected gets the
                // Surface3 background and the 2dp solid accent border, not the soft selected look.
                val rowBg = when {
                    itemFocused -> Surface3
                    isSelected -> accent.accentSoft
                    else -> Color.Transparent
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(rowShape)
                        .background(rowBg, rowShape)
                        .then(
                            when {
                                itemFocused -> Modifier.border(2.dp, accent.accent, rowShape)
                                isSelected -> Modifier.border(1.dp, accent.accent.copy(alpha = 0.45f), rowShape)
                                else -> Modifier
                            }
                        )
                        .onFocusChanged {
                            itemFocused = it.isFocused
                            // Only gaining focus counts as interaction; losing focus just clears
                            // the flag.
                            if (it.isFocused) lastUserInteractionTick.longValue++
                        }
                        .clickable {
                            // The counter bumps first, then the resolution is stored before
                            // switchMirror is called, and the dropdown flag is cleared last.
                            lastUserInteractionTick.longValue++; selectedResolution.value = mirror.resolution; viewModel.switchMirror(mirror.id); showQualityDropdown.value = false
                        }
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label is bold and accent-coloured when selected or focused, and
                    // otherwise medium weight in the primary foreground colour.
                    Text(
                        text = mirror.resolution,
                        maxLines = 1,
                        style = MonoTextStyle.copy(
                            color = if (isSelected || itemFocused) accent.accent else FgPrimary,
                            fontSize = 12.sp,
                            fontWeight = if (isSelected || itemFocused) FontWeight.Bold else FontWeight.Medium
                        )
                    )
                }
            }
        }
    }
}
