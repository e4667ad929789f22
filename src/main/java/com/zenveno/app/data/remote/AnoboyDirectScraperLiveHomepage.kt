/*
 * Fetches the homepage, using it as its own referer, and returns its parsed episode cards, or an
 * empty list if anything fails.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeOngoing

internal suspend fun AnoboyDirectScraper.fetchLiveHomepageList(baseUrl: String): List<AnimeOngoing> =
    runCatching {
        val doc = fetchDocument(baseUrl, baseUrl)
        parseHomepageEpisodeCards(doc, baseUrl)
    }.getOrDefault(emptyList())
