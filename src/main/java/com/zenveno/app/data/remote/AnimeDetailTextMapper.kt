/*
 * Trims the whole text of a Jsoup element, for use as a mapping function when reading anime detail
 * pages.
 */
package com.zenveno.app.data.remote

import org.jsoup.nodes.Element

/**
 * [OtakudesuDirectScraper.getAnimeDetail] — trim teks elemen.
 */
internal object AnimeDetailTextMapper : (Element) -> CharSequence {
    override fun invoke(element: Element): CharSequence = element.text().trim()
}
