/*
 * Checks whether a related-season candidate has episodes on its source, and returns its id if so.
 */
package com.zenveno.app.data.repository

import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun AnimeRepository.checkCandidate(cand: RelatedSeasonCandidate): String? {
    // Batas 4.5 detik per call. Kalau scraper lebih lama dari ini atau gagal,
    // kandidat dianggap invalid dan dibuang.
    val detail = withTimeoutOrNull(4500L) {
        runCatching { scraperForSource(cand.sourceId).getAnimeDetail(cand.id) }.getOrNull()
    }
    // A timeout, a failed call or an empty episode list all give null.
    return cand.id.takeIf { detail?.episodeList?.isNotEmpty() == true }
}
