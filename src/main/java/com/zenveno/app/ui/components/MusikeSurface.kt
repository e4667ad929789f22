/*
 * Surface modifiers shared by focusable tiles and posters. musikeSurface clips to the shape, fills
 * it with baseColor (focusedColor while focused) and outlines it: a 2 dp accent ring on focus, a
 * soft accent ring while favoriteFilled marks the element as selected, a Hairline otherwise.
 * musikePosterFrame is the lighter version for artwork, without a focused fill.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.ui.theme.Hairline

fun Modifier.musikeSurface(
    shape: Shape,
    focused: Boolean,
    accent: Color,
    baseColor: Color = Surface2,
    focusedColor: Color = Surface3,
    favoriteFilled: Boolean = false,
): Modifier = this
    .clip(shape)
    .background(if (focused) focusedColor else baseColor, shape)
    .border(
        width = if (focused) 2.dp else 1.dp,
        color = when {
            focused -> accent
            favoriteFilled -> accent.copy(alpha = 0.45f)
            else -> Hairline
        },
        shape = shape,
    )

fun Modifier.musikePosterFrame(
    shape: Shape,
    isFocused: Boolean,
    accent: Color,
): Modifier = this
    .clip(shape)
    .background(Surface2, shape)
    .border(if (isFocused) 2.dp else 1.dp, if (isFocused) accent else Hairline, shape)
