/*
 * Maps each regex match to its whole matched text, lazily and in match order.
 */
package com.zenveno.app.data.remote

internal fun Sequence<MatchResult>.sameTvUrls(): Sequence<String> =
    map { it.value }
