/*
 * Parses latest-episode entries from the document fetchDoc returns. A failure in fetching or
 * parsing yields an empty list.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeOngoing

internal suspend fun SamehadakuDirectScraper.fetchHomepageLatestEpisodes(): List<AnimeOngoing> =
    runCatching { parseHomepageLatestEpisodes(fetchDoc("")) }.getOrElse { emptyList() }
