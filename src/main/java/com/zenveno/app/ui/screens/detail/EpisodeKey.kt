/*
 * Builds a list key by joining an episode's position and id with an underscore.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.EpisodeItem

internal object EpisodeKey : (Int, EpisodeItem) -> String {
    /**
     * For example, index 3 with id "x" gives "3_x".
     */
    override fun invoke(index: Int, ep: EpisodeItem): String = "${index}_${ep.id}"
}
