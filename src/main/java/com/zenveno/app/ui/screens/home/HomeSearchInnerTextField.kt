/*
 * Draws the inside of the search box: a search icon, the text area with a placeholder, and a clear
 * button. The icon tint follows isSearchFocused. The placeholder and the clear button both depend
 * on whether searchQuery is empty, so typing the first character hides one and shows the other.
 * The clear button calls viewModel.clearSearch, then hides the keyboard and drops focus.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgTertiary

// Row di dalam box: ikon cari + teks + tombol clear.
@Composable
internal fun HomeSearchInnerTextField(
    accent: AccentPreset,
    isSearchFocused: MutableState<Boolean>,
    searchQuery: State<String>,
    viewModel: HomeViewModel,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    innerTextField: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tint switches to the accent color only while isSearchFocused is true, which marks
        // the focused state visually.
        Icon(
            Icons.Default.Search, "Cari",
            tint = if (isSearchFocused.value) accent.accent else FgTertiary,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text area all the width left after the icon, the spacer and the
        // clear button, so it narrows when the button appears.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // Placeholder hanya saat query kosong
            if (searchQuery.value.isEmpty()) {
                Text(
                    "Cari judul anime...",
                    color = FgTertiary,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // innerTextField is drawn after the placeholder in the same Box, so typed text sits on
            // top of it.
            innerTextField()
        }
        // The clear button is shown only while the query is non-empty, the opposite condition of
        // the placeholder.
        if (searchQuery.value.isNotEmpty()) {
            // keyboardController can be null, and then only clearSearch and clearFocus run.
            IconButton(
                onClick = {
                    viewModel.clearSearch()
                    keyboardController?.hide()
                    focusManager.clearFocus()
                },
                modifier = Modifier.size(24.dp),
                content = { Icon(Icons.Default.Close, contentDescription = null) },
            )
        }
    }
}
