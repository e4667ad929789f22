/*
 * Scrapes page two of the ongoing listing into (id, displayTitle, thumb) triples, dropping entries
 * without a thumbnail and returning an empty list on failure.
 */
package com.zenveno.app.data.remote

internal suspend fun AnoboyDirectScraper.fetchOngoingPage2(baseUrl: String): List<Triple<String, String, String>> =
    runCatching {
        val doc = fetchDocument(baseUrl + "anime/?status=ongoing&order=update&page=2", baseUrl)
        parseBsArticles(doc)
            .filter { !it.thumb.isNullOrBlank() }
            .map { Triple(it.id, it.displayTitle, it.thumb ?: "") }
    }.getOrElse { emptyList() }
