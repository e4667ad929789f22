/*
 * Builds one list page for a genre by fetching consecutive pages from the site's movie explorer,
 * merging their items, filtering them by genre name and mapping them to the app's list models. Any
 * exception during fetching, parsing or mapping returns an error response with no items instead of
 * propagating.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.Genre
import com.zenveno.app.data.remote.ZenveNoWebScraper.WebExploreData
import com.zenveno.app.data.remote.ZenveNoWebScraper.WebMovieItem
import com.zenveno.app.data.remote.ZenveNoWebScraper.WebResponse

/**
 * Reads two site pages of the movie explorer per requested page and keeps the
 * items whose genre list matches [genreName]. An empty name keeps every item.
 */
internal suspend fun fetchAnimeByGenre(
    scraper: ZenveNoWebScraper,
    genreName: String,
    page: Int
): AnimeListResponse = try {
    val needle = genreName.trim().lowercase()
    // Each requested page covers this many site pages.
    val pagesPerRepositoryPage = 2
    // Page 1 maps to site pages 1 and 2, and page 3 gives (3-1)*2+1 = 5 through 6, while page 0 or
    // less gives non-positive site pages.
    val startSitePage = ((page - 1) * pagesPerRepositoryPage) + 1
    val endSitePage = startSitePage + pagesPerRepositoryPage - 1
    val allItems = mutableListOf<WebMovieItem>()

    for (sitePage in startSitePage..endSitePage) {
        val body = scraper.makeGetRequest(
            "3/2/explore/movie",
            mapOf("page" to sitePage.toString())
        )
        // A null or empty body parses to null here, and the orEmpty below turns that into an empty
        // page.
        val resp = scraper.gson.fromJson<WebResponse<WebExploreData>>(body, GetAnimeByGenreType().type)

        val items = resp?.data?.movie.orEmpty()
        allItems.addAll(items)

        // Stop when this page returned no items.
        if (items.isEmpty()) break
    }

    val filteredItems = if (needle.isEmpty()) {
        allItems
    } else {
        allItems.filter { item ->
            item.genre?.split(",")?.any { g ->
                val t = g.trim().lowercase()
                // Matching works in both directions, so the needle "sci" keeps "Sci-Fi", and a
                // genre "Fi" also matches the needle "sci-fi" because the needle contains it. An
                // empty segment, as from a trailing comma, matches nothing.
                t.isNotEmpty() && (t == needle || t.contains(needle) || needle.contains(t))
            } == true
        }
    }

    // The status is "ok" on this path even when nothing matched, the item id fills id and
    // aired_start fills score.
    AnimeListResponse("ok", filteredItems.map { item ->
        AnimeListItem(
            title     = item.title ?: "Tanpa Judul",
            animeName = item.title ?: "Tanpa Judul",
            id        = item.id ?: "",
            thumb     = item.image_poster,
            episode   = "Detail",
            studio    = null,
            releaseDate = null,
            score     = item.aired_start,
            genreList = item.genre?.split(",")?.map { Genre(it.trim(), it.trim(), null) }
        )
    })
} catch (e: Exception) {
    AnimeListResponse("error", emptyList())
}
