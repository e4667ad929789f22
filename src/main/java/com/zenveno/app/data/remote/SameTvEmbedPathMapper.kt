/*
 * Prefixes the sametv.online host to a regex match's text, making an absolute URL.
 */
package com.zenveno.app.data.remote

import kotlin.text.MatchResult

private object SameTvEmbedPathMapper : (MatchResult) -> String {
    override fun invoke(matchResult: MatchResult): String = "https://sametv.online" + matchResult.value
}
