/*
 * Once the controls are hidden, both dropdown flags are set false. Reopening the controls
 * therefore never shows a dropdown left open.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableState

/**
 * Tutup dropdown kualitas dan speed ketika [showControls] jadi false.
 */
internal suspend fun closeDropdownsWhenHidden(
    showControls: MutableState<Boolean>,
    showQualityDropdown: MutableState<Boolean>,
    showSpeedDropdown: MutableState<Boolean>,
) {
    if (!showControls.value) {
        showQualityDropdown.value = false
        showSpeedDropdown.value = false
    }
}
