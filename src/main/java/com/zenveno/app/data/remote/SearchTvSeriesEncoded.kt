/*
 * Trims and UTF-8 form-encodes a TV series query, so spaces become plus signs.
 */
package com.zenveno.app.data.remote

import java.net.URLEncoder

private fun encodeTvSeriesQuery(query: String): String =
    URLEncoder.encode(query.trim(), "UTF-8")
