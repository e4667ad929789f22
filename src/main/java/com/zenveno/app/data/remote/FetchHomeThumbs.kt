/*
 * Scrapes the homepage's episode cards into (id, title, thumb) triples, skipping blank thumbnails
 * and returning an empty list if anything throws.
 */
package com.zenveno.app.data.remote

internal suspend fun AnoboyDirectScraper.fetchHomeThumbs(baseUrl: String): List<Triple<String, String, String>> =
    runCatching {
        val doc = fetchDocument(baseUrl, baseUrl)
        parseHomepageEpisodeCards(doc, baseUrl)
            .filter { it.thumb.isNotBlank() }
            .map { Triple(it.id, it.title, it.thumb) }
    }.getOrElse { emptyList() }
