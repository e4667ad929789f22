/*
 * Fetches the schedule view as a parsed Document; unlike the listing fetchers, nothing here
 * catches errors.
 */
package com.zenveno.app.data.remote

import org.jsoup.nodes.Document

internal suspend fun AnoboyDirectScraper.fetchScheduleDocument(baseUrl: String): Document =
    fetchDocument("${baseUrl}?abch_view=schedule", baseUrl)
