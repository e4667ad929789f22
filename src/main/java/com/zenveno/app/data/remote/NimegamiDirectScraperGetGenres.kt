/*
 * Returns a fixed list of 14 genres without any network call. Each pair becomes a GenreItem, and
 * its slug also forms the category URL. The slugs are the genreId values that getAnimeByGenre
 * places into the category path.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.GenreItem
import com.zenveno.app.data.model.GenreListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NimegamiDirectScraper.getGenres(): GenreListResponse = withContext(Dispatchers.IO) {
    // Genre/category statis.
    val genres = listOf(
        "Action" to "action",
        "Adventure" to "adventure",
        "Comedy" to "comedy",
        "Drama" to "drama",
        "Fantasy" to "fantasy",
        "Historical" to "historical",
        "Isekai" to "isekai",
        "Military" to "military",
        "Performing Arts" to "performing-arts",
        "Reincarnation" to "reincarnation",
        "Sci-Fi" to "sci-fi",
        "Seinen" to "seinen",
        "Shounen" to "shounen",
        "Time Travel" to "time-travel"
    )
    // Each pair is destructured into its display name and its slug.
    GenreListResponse(genres.map { (name, id) -> GenreItem(name, id, "https://nimegami.id/category/$id/", null) })
}
