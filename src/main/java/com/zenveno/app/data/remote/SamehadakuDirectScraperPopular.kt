/*
 * Loads anime cards ordered by popularity; any fetch or parse failure yields an empty list.
 */
package com.zenveno.app.data.remote

internal suspend fun SamehadakuDirectScraper.fetchPopularCards(): List<SamehadakuDirectScraper.ParsedCard> =
    runCatching {
        parseAnimeCards(fetchDoc("daftar-anime-2/?order=popular"))
    }.getOrDefault(emptyList())
