/*
 * Fills a thumbnail map for the schedule from the first four ongoing listing pages.
 */
package com.zenveno.app.data.remote

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * [OtakudesuDirectScraper.getSchedule] — isi [thumbMap] dari beberapa halaman ongoing.
 */
suspend fun OtakudesuDirectScraper.fillScheduleThumbs(
    scope: CoroutineScope,
    baseUrl: String,
    thumbMap: MutableMap<String, String>,
) {
    // The four pages are fetched concurrently in the given scope, and awaitAll keeps the results
    // in page order.
    val pages = (1..4).map { page ->
        scope.async { fetchOngoingPage(page, baseUrl) }
    }.awaitAll()

    for (page in pages) {
        // If an id appears on several pages, the thumbnail from the later page wins.
        for ((animeId, thumb) in page) {
            thumbMap[animeId] = thumb
            // A second key without leading or trailing slashes lets lookups match either form of
            // the id.
            thumbMap[animeId.trim('/')] = thumb
        }
    }
}
