/*
 * Lists titles still airing, most recently updated first, as parsed cards. Any failure gives an
 * empty list.
 */
package com.zenveno.app.data.remote

internal suspend fun SamehadakuDirectScraper.fetchOngoingAnimeCards(): List<SamehadakuDirectScraper.ParsedCard> =
    runCatching {
        parseAnimeCards(fetchDoc("daftar-anime-2/?status=Currently+Airing&order=update"))
    }.getOrElse { emptyList() }
