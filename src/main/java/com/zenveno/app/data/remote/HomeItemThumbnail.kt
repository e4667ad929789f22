/*
 * Loads an anime's detail page to get a normalized thumbnail and a rating, and pairs them with the
 * item id. Any failure while fetching or parsing returns null instead of throwing.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeOngoing

internal suspend fun SamehadakuDirectScraper.fetchHomeItemThumbnail(
    item: AnimeOngoing,
    site: String,
): Triple<String, String, String?>? = runCatching {
    // For example, the id "samehadaku:/foo/" gives the slug "foo".
    val slug = item.id.removePrefix("samehadaku:").trim('/')
    val doc = fetchDoc("anime/$slug/")
    // First uploaded image that is not an ad banner, else any uploaded image
    val img = doc.select("img").firstOrNull { img ->
        val u = img.attr("src").ifBlank { img.attr("data-src") }
        u.contains("/wp-content/uploads/") && !img.hasClass("anmsa")
    } ?: doc.selectFirst("img[src*=/wp-content/uploads/]")
    val thumb = extractNormalizedThumb(img, site)
    val score =
        doc.selectFirst("[itemprop=ratingValue], .rtg .score, .rating strong")
            ?.text()
            ?.replace("★", "")
            ?.trim()
            ?.takeIf { it.isNotBlank() && it != "?" && it != "0" }
    Triple(item.id, thumb, score)
}.getOrNull()
