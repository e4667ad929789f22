/*
 * Fetches the genre list by delegating directly to the data source, with no caching or
 * transformation.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.GenreListResponse
import com.zenveno.app.data.remote.AnimeDataSource

internal class GenreListFetcher(private val scraper: AnimeDataSource) {
    suspend operator fun invoke(): GenreListResponse = scraper.getGenres()
}
