package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester

/**
 * Handle per-row untuk navigasi fokus di HomeScreen.
 *
 * - [firstFocusRequester] untuk kartu pertama pada row.
 * - [listState] state list milik row (boleh null).
 */
internal class HomeRowNavHandle(
    val id: String,
    val listState: LazyListState? = null,
    val firstFocusRequester: FocusRequester = FocusRequester()
)
