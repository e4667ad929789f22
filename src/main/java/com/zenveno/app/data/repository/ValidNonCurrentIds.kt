/*
 * Checks all candidates concurrently and collects the ids that passed into a set, which drops the
 * rejected ones and any duplicates.
 */
package com.zenveno.app.data.repository

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun AnimeRepository.validNonCurrentIds(
    nonCurrentToCheck: List<RelatedSeasonCandidate>,
): Set<String> = coroutineScope {
    nonCurrentToCheck.map { cand ->
        async { checkCandidate(cand) }
    }.awaitAll().filterNotNull().toSet()
}
