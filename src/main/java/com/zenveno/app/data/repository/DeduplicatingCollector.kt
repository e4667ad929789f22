/*
 * Wraps a downstream collector and filters each emitted list before forwarding it, so duplicates
 * are removed within each list, not across separate emissions.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.util.AnimeIdUtils
import kotlinx.coroutines.flow.FlowCollector

/** Keeps only the first entry for each continue-watching group key. */
internal class DeduplicatingCollector(
    private val collector: FlowCollector<List<ContinueWatchingEntity>>,
) : FlowCollector<List<ContinueWatchingEntity>> {
    override suspend fun emit(value: List<ContinueWatchingEntity>) {
        // A new set is built for each emission, so an entity seen in an earlier list is not
        // dropped later. Null keys count as one shared group.
        val seen = mutableSetOf<String?>()
        // add returns false for a repeated key, so filter keeps the list order and the earliest
        // entity of each group; keys [a, b, a] keep entries 1 and 2.
        val deduped = value.filter { entity ->
            seen.add(AnimeIdUtils.continueWatchingGroupKey(entity.animeTitle, entity.animeId))
        }
        collector.emit(deduped)
    }
}
