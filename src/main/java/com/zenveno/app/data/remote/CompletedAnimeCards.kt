/*
 * Lists finished titles, most popular first, as parsed cards. Any failure returns an empty list.
 */
package com.zenveno.app.data.remote

internal suspend fun SamehadakuDirectScraper.fetchCompletedAnimeCards(): List<SamehadakuDirectScraper.ParsedCard> =
    runCatching {
        parseAnimeCards(fetchDoc("daftar-anime-2/?status=Finished+Airing&order=popular"))
    }.getOrElse { emptyList() }
