/*
 * Downloads a page as a raw HTML string on the IO dispatcher, sending browser-like headers and a
 * Referer that defaults to the site's home page. A non-2xx response throws IllegalStateException
 * with the status code and URL. A missing body yields an empty string.
 */
package com.zenveno.app.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

internal suspend fun NimegamiDirectScraper.fetchHtml(url: String, referer: String = "https://nimegami.id/"): String =
    withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .header(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36"
            )
            .header("Referer", referer)
            .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
            .header("Accept-Language", "id-ID,id;q=0.9,en-US;q=0.8,en;q=0.7")
            .build()

        // execute() blocks, which is why this runs on the IO context. use closes the response once
        // the body has been read.
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("Failed to load page: ${response.code} for URL: $url")
            }
            response.body?.string().orEmpty()
        }
    }
