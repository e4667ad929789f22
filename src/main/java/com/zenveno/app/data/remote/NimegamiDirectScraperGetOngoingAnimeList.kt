/*
 * Scrapes one page of the latest-release listing into list items. It follows the same per-article
 * steps as the genre listing, but against a fixed endpoint.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.util.AnimeIdUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NimegamiDirectScraper.getOngoingAnimeList(page: Int): AnimeListResponse =
    withContext(Dispatchers.IO) {
        val endpoint = "anime-terbaru-sub-indo"
        // Page 1 or below uses the endpoint root, while page 4 appends "page/4/".
        val url = if (page <= 1) "https://nimegami.id/$endpoint/" else "https://nimegami.id/$endpoint/page/$page/"
        val doc = fetchDocument(url)
        val items = doc.select("article").mapNotNull { article ->
            val link = article.select("a").first() ?: return@mapNotNull null
            val href = link.absUrl("href")
            val id = AnimeIdUtils.normalizeAnimeId(href)
            val image = article.select("img").first()?.absUrl("src").orEmpty()
            val (title, synopsis, score) = parseArticleInfo(article)

            // Movie detection checks the parsed title first, then the link's title attribute.
            // Otherwise the type is the synopsis text, and it is "Ongoing" only when that text is
            // blank.
            val type = when {
                title.contains("Movie", ignoreCase = true) -> "Movie"
                link.attr("title").contains("Movie", ignoreCase = true) -> "Movie"
                synopsis.isNotBlank() -> synopsis
                else -> "Ongoing"
            }
            AnimeListItem(title, title, id, image, type, score, null, null, null)
        }
        AnimeListResponse("success", items)
    }
