/*
 * Loads page two of currently airing anime, ordered by update; any failure returns an empty list.
 */
package com.zenveno.app.data.remote

internal suspend fun SamehadakuDirectScraper.fetchOngoingPage2Cards(): List<SamehadakuDirectScraper.ParsedCard> =
    runCatching {
        parseAnimeCards(fetchDoc("daftar-anime-2/page/2/?status=Currently+Airing&order=update"))
    }.getOrDefault(emptyList())
