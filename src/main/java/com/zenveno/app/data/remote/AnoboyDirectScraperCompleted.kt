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
                    id = it.id,
                    thumb = it.thumb.orEmpty(),
                    // Keep the episode text only if it contains at least one digit
                    episode = it.episode?.takeIf { ep -> ep.any(Char::isDigit) }.orEmpty(),
                    uploadedOn = null,
                    score = it.score?.trim()?.ifBlank { null },
                    link = "${baseUrl}anime/${it.id.removePrefix("anoboy:")}/"
                )
            }
    }.getOrDefault(emptyList())
