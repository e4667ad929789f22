/*
 * Reacts to each emitted episode id by clearing the intro interval, then loading that episode's
 * detail, saved progress and adjacent episodes through PlayerViewModel; empty ids are ignored.
 */
package com.zenveno.app.ui.screens.player

import kotlinx.coroutines.flow.FlowCollector

internal class EpisodeIdCollector(
    private val viewModel: PlayerViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.isNotEmpty()) {
            viewModel._introInterval.value = null
            viewModel.fetchEpisodeDetail(value)
            viewModel.loadSavedProgress(value)
            viewModel.loadAdjacentEpisodes(value)
        }
    }
}
