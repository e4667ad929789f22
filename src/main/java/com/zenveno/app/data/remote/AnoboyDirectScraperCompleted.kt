/*
 * Loads the completed-anime listing sorted by update, parses its cards and maps the first 24 to
 * AnimeCompleted; any exception while fetching, parsing or mapping yields an empty list instead.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeCompleted

internal suspend fun AnoboyDirectScraper.fetchCompletedList(baseUrl: String): List<AnimeCompleted> =
    runCatching {
        parseBsArticles(fetchDocument("${baseUrl}anime/?status=completed&order=update", baseUrl))
            .take(24)
            .map {
                AnimeCompleted(
                    title = it.displayTitle,
                    slug = it.id,
                    cover = it.thumb.orEmpty(),
                    // Keep the episode text only if it contains at least one digit
                    episodes = it.episode?.takeIf { ep -> ep.any(Char::isDigit) }.orEmpty(),
                    status = null,
                    score = it.score?.trim()?.ifBlank { null },
                    url = "${baseUrl}anime/${it.id.removePrefix("anoboy:")}/"
                )
            }
    }.getOrDefault(emptyList())
