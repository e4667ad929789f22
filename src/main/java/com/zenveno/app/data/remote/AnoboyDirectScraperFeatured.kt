/*
 * Fetches the ongoing listing sorted by popularity and turns at most 8 parsed cards into
 * AnimeOngoing items badged "POPULER"; any failure returns an empty list.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeOngoing

internal suspend fun AnoboyDirectScraper.fetchFeaturedList(baseUrl: String): List<AnimeOngoing> =
    runCatching {
        parseBsArticles(fetchDocument("${baseUrl}anime/?status=ongoing&order=popular", baseUrl))
            .take(8)
            .map {
                AnimeOngoing(
                    title = it.displayTitle,
                    id = it.id,
                    thumb = it.thumb.orEmpty(),
                    episode = it.episode?.takeIf { ep -> ep.isNotBlank() && !ep.equals("Ongoing", true) }.orEmpty(),
                    null,
                    null,
                    link = "${baseUrl}anime/${it.id.removePrefix("anoboy:")}/",
                    bannerTag = "POPULER",
                    cover = it.thumb,
                    score = it.score?.trim()?.ifBlank { null }
                )
            }
    }.getOrDefault(emptyList())
