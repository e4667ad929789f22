/*
 * Waits 3500 ms and then hides the player controls. It starts the wait only when the controls are
 * visible and no quality dropdown, speed dropdown or episode drawer is open.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Sembunyikan kontrol pemutar 3500 ms setelah muncul, kecuali ada dropdown
 * (kualitas / speed) atau episode drawer yang terbuka. Kalau ada dropdown
 * terbuka, kontrol dibiarkan tetap terlihat.
 */
internal suspend fun hideControlsAfterDelay(
    showControls: MutableState<Boolean>,
    showQualityDropdown: MutableState<Boolean>,
    showSpeedDropdown: MutableState<Boolean>,
    showEpisodeDrawer: MutableState<Boolean>,
) {
    if (showControls.value &&
        !showQualityDropdown.value &&
        !showSpeedDropdown.value &&
        !showEpisodeDrawer.value
    ) {
        // The states are checked only before the wait. A dropdown opened during it does not stop
        // the hide unless the calling coroutine is cancelled.
        delay(3500)
        showControls.value = false
    }
}
