/*
 * Fetches the completed-anime list from the data source, always requesting page 1 only.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.remote.AnimeDataSource

internal class CompletedAnimeListFetcher(private val scraper: AnimeDataSource) {
    suspend operator fun invoke(): AnimeListResponse = scraper.getCompletedAnimeList(1)
}
