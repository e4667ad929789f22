/*
 * Parses a regex match as an Int, yielding 0 when parsing fails.
 */
package com.zenveno.app.ui.screens.home

private object EpisodeLabelNumberLambda : (MatchResult) -> Int {
        override fun invoke(it: MatchResult): Int = it.value.toIntOrNull() ?: 0
    }
