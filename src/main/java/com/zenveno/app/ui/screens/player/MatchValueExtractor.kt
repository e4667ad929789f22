/*
 * Maps a regex match to its full matched text and can be used wherever a (MatchResult) -> String
 * is expected.
 */
package com.zenveno.app.ui.screens.player

import kotlin.text.MatchResult

internal object MatchValueExtractor : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String = match.value
}
