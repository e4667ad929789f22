package com.zenveno.app.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

@Singleton
class NimegamiDirectScraper @Inject constructor(
    internal val okHttpClient: OkHttpClient
) {

    internal suspend fun fetchDocument(url: String): Document {
        return Jsoup.parse(fetchHtml(url), url)
    }

    /**
     * Reads one listing article into its title, the short text below it and its score. The title
     * loses "Sub Indo" markers, and a blank or star-only rating becomes null.
     */
    internal fun parseArticleInfo(article: Element): Triple<String, String, String?> {
        val rawTitle = article.select("h2[itemprop=name] a, h2 a").text().trim()
            .ifBlank { article.select(".title-post2, .post-2-title, .title").text().trim() }
            .ifBlank { article.select("a").first()?.attr("title").orEmpty() }
        val title = rawTitle.replace("Sub Indo", "").replace("Subtitle Indonesia", "").trim()
        val synopsis = article.select(".term_tag-a").text().trim()
            .ifBlank { article.select("p").first()?.text()?.trim().orEmpty() }
        val score = article.select(".rating-archive").text().trim().replace("★", "").trim().ifBlank { null }
        return Triple(title, synopsis, score)
    }
}
