/*
 * Binds one anime to a click callback, so calling it with no arguments passes that anime's id on.
 */
package com.zenveno.app.ui.screens.home

import com.zenveno.app.data.model.AnimeOngoing

internal class FeaturedSpotlightAnimeClick(
    private val onAnimeClick: (String) -> Unit,
    private val anime: AnimeOngoing,
) : () -> Unit {
    override fun invoke() {
        onAnimeClick(anime.id)
    }
}
