/*
 * Joins the list index and the episode id into one key; for example, index 3 and id "ab" give
 * "3_ab".
 */
package com.zenveno.app.ui.screens.player

import com.zenveno.app.data.model.EpisodeItem

private object EpisodeKeyFunction : (Int, EpisodeItem) -> Any {
    override fun invoke(i: Int, ep: EpisodeItem) = "${i}_${ep.id}"
}
