/*
 * Closes the episode drawer outside fullscreen, and leaves it unchanged in fullscreen.
 */
package com.zenveno.app.ui.screens.player

private fun hideEpisodeDrawerWhenWindowed(isFullscreen: Boolean, setShowEpisodeDrawer: (Boolean) -> Unit) {
    if (!isFullscreen) setShowEpisodeDrawer(false)
}
