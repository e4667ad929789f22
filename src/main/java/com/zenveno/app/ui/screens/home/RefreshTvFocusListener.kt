/*
 * A focus callback that copies isFocused from each FocusState into the shared MutableState, so
 * readers of that state recompose whenever focus changes.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Menyimpan status fokus tombol refresh (TV) dari onFocusChanged.
private class RefreshTvFocusListener(private val isRefreshTvFocused: MutableState<Boolean>) :
    (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isRefreshTvFocused.value = it.isFocused
    }
}
