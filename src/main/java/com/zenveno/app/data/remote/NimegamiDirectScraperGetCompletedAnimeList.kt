/*
 * Scrapes the home listing and keeps only articles that look finished. An article must have no
 * link to an on-going page, plus a Complete badge, a Movie mention or a title ending in "(End)".
 * Kept items are typed "Movie" or "Tamat".
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.util.AnimeIdUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NimegamiDirectScraper.getCompletedAnimeList(page: Int): AnimeListResponse =
    withContext(Dispatchers.IO) {
        // Page 1 or below maps to the site root, and page 2 maps to "page/2/".
        val url = if (page <= 1) "https://nimegami.id/" else "https://nimegami.id/page/$page/"
        val doc = fetchDocument(url)
        val items = doc.select("article").mapNotNull { article ->
            val link = article.select("a").first() ?: return@mapNotNull null
            val rawTitle = link.attr("title")
            val href = link.absUrl("href")
            val id = AnimeIdUtils.normalizeAnimeId(href)
            val image = article.select("img").first()?.absUrl("src").orEmpty()
            val (title, synopsis, score) = parseArticleInfo(article)

            val isMovie = title.contains("Movie", ignoreCase = true) || rawTitle.contains("Movie", ignoreCase = true)
            val completeText = article.select(".post-2-complete").text()
            val hasCompleteBadge = completeText.contains("Complete", ignoreCase = true)
            val hasOngoingLink = article.select("a[href*=on-going]").isNotEmpty()
            // Only a literal "(End)" at the end of the link title, ignoring trailing spaces,
            // counts.
            val hasEndMarker = rawTitle.trimEnd().endsWith("(End)")

            // An on-going link vetoes the item even when a Complete badge is present. Example: an
            // article with a badge and an on-going link is dropped.
            val isCompletedOngoingStyle = !hasOngoingLink && (hasCompleteBadge || isMovie || hasEndMarker)
            if (!isCompletedOngoingStyle) return@mapNotNull null

            val type = when {
                isMovie -> "Movie"
                isCompletedOngoingStyle -> "Tamat"
                synopsis.isNotBlank() -> synopsis
                else -> "Tamat"
            }
            AnimeListItem(title, title, id, image, type, score, null, null, null)
        }
        AnimeListResponse("success", items)
    }
