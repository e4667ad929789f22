/*
 * Renders the playback-speed picker as a narrow rounded column of six fixed rates. Each row reads
 * the shared speed state to decide whether it is the current rate. Each row keeps its own focus
 * flag, which a remembered SpeedItemFocusHandler updates. Clicks go to a SpeedSelectAction built from
 * the view model, the row's rate, the shared interaction tick and the speed dropdown flag. Focus
 * and selection only change how a row is styled.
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
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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

@Composable
internal fun SpeedOptionsContent(
    accent: AccentPreset,
    speed: State<Float>,
    lastUserInteractionTick: MutableLongState,
    viewModel: PlayerViewModel,
    showSpeedDropdown: MutableState<Boolean>,
) {
    // One shape serves clip, background and border, so the panel's fill and outline follow the
    // same 14dp corners.
    val shape = RoundedCornerShape(14.dp)
    val sectionModifier = Modifier
        .width(108.dp)
        .clip(shape)
        .background(Surface2, shape)
        .border(1.dp, HairlineStrong, shape)
        .padding(6.dp)
    // Ordered list of rates, top to bottom on screen. The exact literals matter because the
    // selected row is found by equality.
    val speedOptions = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
    Column(
        modifier = sectionModifier,
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        for (speedValue in speedOptions) {
            // This is an exact Float comparison. A speed of 1.25f marks only the 1.25x row, while
            // a value such as 1.3f would leave every row inactive.
            val isActive = speed.value == speedValue
            // This remember is keyed by its call position in the loop. Each of the six rows
            // therefore keeps its own focus flag across recompositions, as long as the list stays
            // the same.
            val isItemFocused = remember { mutableStateOf(false) }
            val itemShape = RoundedCornerShape(9.dp)
            // Focus takes precedence over selection. A focused row gets Surface3, a selected but
            // unfocused row gets the soft accent, and any other row stays transparent.
            val itemModifier = Modifier
                .fillMaxWidth()
                .clip(itemShape)
                .background(
                    if (isItemFocused.value) {
                        Surface3
                    } else {
                        if (isActive) {
                            accent.accentSoft
                        } else {
                            Color.Transparent
                        }
                    },
                    itemShape,
                ).then(
                    if (isItemFocused.value) {
                        // A focused row gets a 2dp solid accent border, stronger than the faint
                        // 1dp outline used for the selected rate below.
                        Modifier.border(
                            2.dp,
                            accent.accent,
                            itemShape,
                        )
                    } else if (isActive) {
                        Modifier.border(
                            1.dp,
                            accent.accent
                                .copy(alpha = 0.45f),
                            itemShape,
                        )
                    } else {
                        Modifier
                    },
                )
            // Remembered so the same handler instance, bound to this row's flag and the shared
            // tick, survives recomposition.
            val focusHandler = remember {
                SpeedItemFocusHandler(
                    isItemFocused,
                    lastUserInteractionTick,
                )
            }
            // Built anew on every recomposition, so it always carries the current row's rate and
            // state holders.
            val onClick = SpeedSelectAction(
                viewModel,
                speedValue,
                lastUserInteractionTick,
                showSpeedDropdown,
            )
            // onFocusChanged sits before clickable so it observes the focus target that clickable
            // adds. Padding comes last, which keeps the 12dp by 7dp inset inside the clickable,
            // bordered area.
            Box(
                modifier = itemModifier
                    .onFocusChanged(focusHandler)
                    .clickable(onClick = onClick)
                    .padding(12.dp, 7.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Float.toString gives labels such as 0.5x, 1.0x and 2.0x. Rows that are active or
                // focused switch to the accent colour and bold weight.
                Text(
                    text = "${speedValue}x",
                    maxLines = 1,
                    style = MonoTextStyle.copy(
                        color = if (isActive || isItemFocused.value) {
                            accent.accent
                        } else {
                            FgPrimary
                        },
                        fontSize = 12.sp,
                        fontWeight = if (isActive || isItemFocused.value) {
                            FontWeight.Bold
                        } else {
                            FontWeight.Medium
                        },
                    ),
                )
            }
        }
    }
}
