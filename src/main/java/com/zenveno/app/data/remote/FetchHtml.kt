/*
 * Downloads a page with browser-like headers and returns its body as text. Any non-2xx status
 * throws IOException with the status code and URL.
 */
package com.zenveno.app.data.remote

import okhttp3.Request
import java.io.IOException

internal suspend fun SamehadakuDirectScraper.fetchHtml(url: String, referer: String?): String {
    val request = Request.Builder()
        .url(url)
        .header("User-Agent", "Mozilla/5.0 (Linux; Android 13; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Mobile Safari/537.36")
        .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
        .header("Accept-Language", "id-ID,id;q=0.9,en-US;q=0.8,en;q=0.7")
        .apply { if (!referer.isNullOrBlank()) header("Referer", referer) }
        .build()
    // use closes the response on every path, including the throw. A missing body becomes an empty
    // string rather than null.
    return okHttpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IOException("Samehadaku HTTP ${response.code} for $url")
        response.body?.string().orEmpty()
    }
}
