/*
 * Loads the home data from the primary data source, then runs it through the repository's badge
 * normalization before returning it.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.HomeResponse
import com.zenveno.app.data.remote.AnimeDataSource

internal class PrimaryHomeFetcher(
    private val repository: AnimeRepository,
    private val primaryScraper: AnimeDataSource,
) {
    suspend operator fun invoke(): HomeResponse =
        repository.normalizeHomeBadges(primaryScraper.getHome())
}
