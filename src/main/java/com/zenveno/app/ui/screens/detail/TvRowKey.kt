/*
 * Builds a list key from a TV row's position and its first episode's id.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.EpisodeItem

internal object TvRowKey : (Int, List<EpisodeItem>) -> String {
    /**
     * first() throws on an empty row, so each row must hold at least one episode.
     */
    override fun invoke(index: Int, row: List<EpisodeItem>): String = "${index}_${row.first().id}"
}
