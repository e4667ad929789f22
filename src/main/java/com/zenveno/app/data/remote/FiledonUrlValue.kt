/*
 * Turns a lazy sequence of regex matches into each match's full matched text, in order.
 */
package com.zenveno.app.data.remote

internal fun Sequence<MatchResult>.filedonUrls(): Sequence<String> =
    map { it.value }
