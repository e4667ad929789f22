/*
 * Reads one listing page of ongoing anime and returns (animeId, thumbnail URL) pairs for the
 * schedule. It builds the page URL, fetches the document, finds the list items, and keeps only
 * entries whose id and thumbnail are both present.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.util.AnimeIdUtils
import org.jsoup.nodes.Element

/**
 * [OtakudesuDirectScraper.getSchedule] — parse satu halaman ongoing-anime.
 */
suspend fun OtakudesuDirectScraper.fetchOngoingPage(page: Int, baseUrl: String): List<Pair<String, String>> {
        return try {
            // Page 1 or lower uses the plain listing path; page 3 gives "ongoing-anime/page/3/".
            val pagePath = if (page <= 1) "" else "page/$page/"
            val doc = fetchDocument("${baseUrl}ongoing-anime/$pagePath")
            val venz = doc.select(".venz").first()
            // The fallback selector runs only when there is no .venz element or it has no
            // children, not when the first child simply contains no list items.
            val listItems: List<Element> = venz?.children()
                ?.getOrNull(0)
                ?.select("ul > li")
                ?: doc.select(".venz ul > li")

            val result = mutableListOf<Pair<String, String>>()
            for (item in listItems) {
                val linkEl = item.select(".thumb > a").first() ?: continue
                // absUrl gives an empty string when the link cannot be made absolute, so the raw
                // href is used instead.
                val href = linkEl.absUrl("href").ifBlank { linkEl.attr("href") }
                val animeId = AnimeIdUtils.normalizeAnimeId(href)
                val thumb = item.select(".thumb img").first()?.absUrl("src").orEmpty()
                if (animeId.isNotBlank() && thumb.isNotBlank()) {
                    result.add(animeId to thumb)
                }
            }
            result
        } catch (e: Exception) {
            emptyList()
        }
    

}
