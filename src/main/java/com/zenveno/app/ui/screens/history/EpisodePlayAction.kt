/*
 * Passes epId and aId through to onEpisodePlay unchanged and in the same order.
 */
package com.zenveno.app.ui.screens.history

internal class EpisodePlayAction(
    private val onEpisodePlay: (String, String) -> Unit
) : (String, String) -> Unit {
    override fun invoke(epId: String, aId: String) {
        onEpisodePlay(epId, aId)
    }
}
