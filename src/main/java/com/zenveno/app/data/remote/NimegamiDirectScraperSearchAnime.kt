/*
 * Runs a site search and maps each result article into a SearchItem. Several selector fallbacks
 * for title and image let differing result layouts still yield values.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.data.model.SearchResponse
import com.zenveno.app.util.AnimeIdUtils
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NimegamiDirectScraper.searchAnime(query: String): SearchResponse =
    withContext(Dispatchers.IO) {
        // The query is URL-encoded as UTF-8, so spaces become "+" and reserved characters are
        // percent-escaped.
        val encoded = URLEncoder.encode(query, "UTF-8")
        val doc = fetchDocument("https://nimegami.id/?s=$encoded")
        val items = doc.select("article").mapNotNull { article ->
            val link = article.select("a").first() ?: return@mapNotNull null
            val href = link.absUrl("href")
            val id = AnimeIdUtils.normalizeAnimeId(href)
            // Takes the first non-blank of the h2 link text, the title-class text and the link's
            // title attribute.
            val rawTitle = article.select("h2[itemprop=name] a, h2 a").text().trim()
                .ifBlank { article.select(".title-post2, .post-2-title, .title").text().trim() }
                .ifBlank { link.attr("title") }
            val title = rawTitle.replace("Sub Indo", "").replace("Subtitle Indonesia", "").trim()
            val image = article.select(".thumbnail img, img").first()?.absUrl("src").orEmpty()
            // A rating that is empty or only a star becomes null rather than a blank string.
            val rating = article.select(".rating-archive").text().trim().replace("★", "").trim().ifBlank { null }
            val statusText = article.select(".term_tag-a").text().trim()
            // Tag text containing "Complete" in any case gives "Completed". Anything else,
            // including no tag, gives "Ongoing".
            val status = if (statusText.contains("Complete", true)) "Completed" else "Ongoing"
            SearchItem(title, id, image, status, rating, null)
        }
        SearchResponse("success", items)
    }
