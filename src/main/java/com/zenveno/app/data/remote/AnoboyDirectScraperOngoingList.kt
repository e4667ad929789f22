/*
 * Loads the ongoing listing sorted by latest update and maps up to 24 parsed cards to AnimeOngoing
 * without a badge; any exception during fetch, parse or mapping yields an empty list.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeOngoing

internal suspend fun AnoboyDirectScraper.fetchOngoingList(baseUrl: String): List<AnimeOngoing> =
    runCatching {
        parseBsArticles(fetchDocument("${baseUrl}anime/?status=ongoing&order=update", baseUrl))
            .take(24)
            .map {
                AnimeOngoing(
                    title = it.displayTitle,
                    id = it.id,
                    thumb = it.thumb.orEmpty(),
                    // Keep the episode text only if it contains at least one digit
                    episode = it.episode?.takeIf { ep -> ep.any(Char::isDigit) }.orEmpty(),
                    null,
                    null,
                    link = "${baseUrl}anime/${it.id.removePrefix("anoboy:")}/",
                    score = it.score?.trim()?.ifBlank { null }
                )
            }
    }.getOrDefault(emptyList())
