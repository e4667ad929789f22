/*
 * Shows the greeting string as a large bold heading inside a lazy list item, indented on both
 * sides by the caller's horizontal padding.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.FgPrimary

// Header ucapan di atas daftar beranda.
@Composable
internal fun LazyItemScope.GreetingHeader(horizontalPadding: Dp, greeting: String) {
    // The negative letter spacing tightens the 26sp heading, and the 12dp bottom padding, versus
    // 2dp on top, sets it apart from the content below.
    Text(
        text = greeting,
        color = FgPrimary,
        fontSize = 26.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = (-0.6).sp,
        modifier = Modifier.padding(start = horizontalPadding, top = 2.dp, end = horizontalPadding, bottom = 12.dp),
    )
}
