/*
 * Adapts a source flow of continue-watching lists by collecting it through a
 * DeduplicatingCollector, which filters each list before passing it to the caller's collector.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits each list from [source] with duplicate continue-watching groups removed. */
internal class DeduplicatedContinueWatchingFlow(
    private val source: Flow<List<ContinueWatchingEntity>>,
) : Flow<List<ContinueWatchingEntity>> {
    override suspend fun collect(collector: FlowCollector<List<ContinueWatchingEntity>>) {
        // The source is collected only when this flow is, once for each collect call.
        source.collect(DeduplicatingCollector(collector))
    }
}
