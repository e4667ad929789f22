/*
 * Parses a regex match as an Int, or 0 if it isn't numeric.
 */
package com.zenveno.app.ui.screens.detail

import kotlin.text.MatchResult

internal object MatchToEpisodeNumber : (MatchResult) -> Int {
    override fun invoke(match: MatchResult): Int = match.value.toIntOrNull() ?: 0
}
