/*
 * Searches one named source for a query and returns an empty list whenever a scraper call fails;
 * for samehadaku, the anime search runs only if the TV series search gives nothing.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.SearchItem

internal suspend fun AnimeRepository.searchOnSource(targetSource: String, query: String): List<SearchItem> =
    if (targetSource == "samehadaku") {
        // Samehadaku: coba pencarian TV series dulu,
        // fallback ke searchAnime kalau hasilnya kosong.
        val tv = runCatching { samehadakuScraper.searchTvSeries(query).searchResults }.getOrElse { emptyList() }
        tv.ifEmpty {
            runCatching { samehadakuScraper.searchAnime(query).searchResults }.getOrElse { emptyList() }
        }
    } else {
        // Every other source goes through scraperForSource, and any failure inside this block
        // yields an empty list.
        runCatching { scraperForSource(targetSource).searchAnime(query).searchResults }.getOrElse { emptyList() }
    }
