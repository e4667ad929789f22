/*
 * Scrapes the first page of the ongoing listing, sorted by update, into (id, displayTitle, thumb)
 * triples, or an empty list on failure.
 */
package com.zenveno.app.data.remote

internal suspend fun AnoboyDirectScraper.fetchOngoingPage1(baseUrl: String): List<Triple<String, String, String>> =
    runCatching {
        val doc = fetchDocument(baseUrl + "anime/?status=ongoing&order=update", baseUrl)
        parseBsArticles(doc)
            .filter { !it.thumb.isNullOrBlank() }
            .map { Triple(it.id, it.displayTitle, it.thumb ?: "") }
    }.getOrElse { emptyList() }
