/*
 * Trims and URL-encodes a search query as UTF-8, so spaces become plus signs.
 */
package com.zenveno.app.data.remote

import java.net.URLEncoder

internal fun SamehadakuDirectScraper.encodeAnimeQuery(query: String): String =
    URLEncoder.encode(query.trim(), "UTF-8")
