/*
 * Sends a GET request with browser-style User-Agent, Accept and Indonesian-first Accept-Language
 * headers, and returns the response body as text, throwing IOException on any non-2xx status.
 */
package com.zenveno.app.data.remote

import java.io.IOException
import okhttp3.Request

internal suspend fun AnoboyDirectScraper.fetchHtmlBody(url: String, referer: String?): String {
    val request = Request.Builder()
        .url(url)
        .header(
            "User-Agent",
            "Mozilla/5.0 (Linux; Android 13; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Mobile Safari/537.36"
        )
        .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
        .header("Accept-Language", "id-ID,id;q=0.9,en-US;q=0.8,en;q=0.7")
        .apply { if (!referer.isNullOrBlank()) header("Referer", referer) }
        .build()
    // execute() blocks the calling thread even inside this suspend function, and use closes the
    // response whether the block returns or throws.
    okHttpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IOException("Anoboy HTTP ${response.code} for $url")
        // A missing body becomes an empty string, never null.
        return response.body?.string().orEmpty()
    }
}
