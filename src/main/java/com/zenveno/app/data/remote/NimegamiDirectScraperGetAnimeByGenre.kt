/*
 * Scrapes one page of a genre's category listing into list items. Each article with a link becomes
 * an item whose id comes from AnimeIdUtils and whose title, synopsis and score come from
 * parseArticleInfo.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.util.AnimeIdUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NimegamiDirectScraper.getAnimeByGenre(page: Int, genreId: String): AnimeListResponse =
    withContext(Dispatchers.IO) {
        // Page 1 or below uses the bare category path, while page 3 appends "page/3/".
        val url = buildString {
            append("https://nimegami.id/category/$genreId/")
            if (page > 1) append("page/$page/")
        }
        val doc = fetchDocument(url)
        val items = doc.select("article").mapNotNull { article ->
            val link = article.select("a").first() ?: return@mapNotNull null
            val href = link.absUrl("href")
            val id = AnimeIdUtils.normalizeAnimeId(href)
            val image = article.select("img").first()?.absUrl("src").orEmpty()
            val (title, synopsis, score) = parseArticleInfo(article)

            // "Movie" wins if either the parsed title or the link's title attribute mentions it,
            // in any case. Otherwise the type is the parsed synopsis text, or empty.
            val type = when {
                title.contains("Movie", ignoreCase = true) -> "Movie"
                link.attr("title").contains("Movie", ignoreCase = true) -> "Movie"
                synopsis.isNotBlank() -> synopsis
                else -> ""
            }
            AnimeListItem(title, title, id, image, type, score, null, null, null)
        }
        AnimeListResponse("success", items)
    }
