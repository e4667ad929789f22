/*
 * Builds the full detail of one title from its page. It cleans the heading into a title and reads
 * the info table row by row into optional fields and genres. It then turns each episode entry's
 * data attribute into an id and picks a status from several signals. Table fields stay null when
 * their row is missing. When the table's episode count is absent or blank, the number of episode
 * entries is used instead.
 */
package com.zenveno.app.data.remote

import android.util.Base64
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.data.model.Genre
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NimegamiDirectScraper.getAnimeDetail(animeId: String): DetailResponse =
    withContext(Dispatchers.IO) {
        // Surrounding slashes are trimmed, so "/foo/" and "foo" request the same page and return
        // the same id.
        val id = animeId.trim('/')
        val doc = fetchDocument("https://nimegami.id/$id/")

        val headingText = doc.select("h1.title").text()
        // Falls back to the og:title meta tag when h1.title has no text.
        val rawTitle = headingText.ifBlank { doc.select("meta[property=og:title]").attr("content") }
        // Example: "Foo Sub Indo: Bar" loses "Sub Indo" and everything from the first colon on,
        // leaving "Foo".
        val title = rawTitle
            .replace("Sub Indo", "", ignoreCase = true)
            .replace("Subtitle Indonesia", "", ignoreCase = true)
            .substringBefore(":")
            .trim()

        val image = doc.select("meta[property=og:image]").attr("content")
            .ifBlank { doc.select(".stiky_post .thumb img").attr("src") }
        val synopsis = doc.select("#Sinopsis p").text().trim()

        var rating: String? = null
        var producer: String? = null
        var type: String? = null
        var status: String? = null
        var duration: String? = null
        var episode: String? = null
        var aired: String? = null
        var studio: String? = null
        var originalTitle: String? = null
        val genres = mutableListOf<Genre>()

        // The key is the td.tablex text with colons removed. Matching uses its lowercase form, so
        // Indonesian and English labels can map to the same field. Rows with fewer than two cells
        // are skipped, and a repeated label overwrites the earlier value.
        doc.select("tr").forEach { row ->
            val key = row.select("td.tablex").text().replace(":", "").trim()
            val value = row.select("td").getOrNull(1) ?: return@forEach
            val text = value.text().trim()
            when (key.lowercase()) {
                "rating" -> rating = text
                "produser" -> producer = text
                "type" -> type = text
                "status" -> status = text
                "durasi", "durasi per episode" -> duration = text
                "episode" -> episode = text
                "musim / rilis", "tanggal rilis" -> aired = text
                "studio" -> studio = text
                "japanese", "judul alternatif" -> originalTitle = text
                "genre", "kategori" -> {
                    value.select("a").forEach { a ->
                        val gName = a.text().trim()
                        val gUrl = a.absUrl("href")
                        // The genre id is the last path segment, so an href ending in
                        // "/category/action/" gives "action".
                        val gId = gUrl.removeSuffix("/").substringAfterLast("/")
                        genres.add(Genre(gName, gId, gUrl))
                    }
                }
            }
        }

        val episodeList = doc.select("li.select-eps").mapNotNull { eps ->
            val etitleRaw = eps.attr("title").ifBlank { eps.text() }
            val etitle = etitleRaw
                .replace("Sub Indo", "")
                .replace("Subtitle Indonesia", "")
                .trim()
            val dataId = eps.attr("data")
            // Entries with a blank data attribute are dropped from the episode list.
            if (dataId.isBlank()) {
                null
            } else {
                // Episode data re-encoded as URL-safe Base64 without wrapping or padding.
                val encodedId = Base64.encodeToString(
                    Base64.decode(dataId, Base64.DEFAULT),
                    Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                )
                EpisodeItem(etitle, encodedId, encodedId, null)
            }
        }

        val docHtml = doc.html()
        // These checks search the serialized HTML for the quoted words, so a match anywhere in the
        // page counts.
        val isOnGoing = docHtml.contains("\"On-Going\"", ignoreCase = true) || docHtml.contains("\"Ongoing\"", ignoreCase = true)
        val isComplete = docHtml.contains("\"Complete\"", ignoreCase = true) || docHtml.contains("\"Completed\"", ignoreCase = true)

        // Order matters here. A quoted On-Going marker beats every other signal, so a movie page
        // containing it is still "Ongoing". The table's Status row is used only when no earlier
        // signal matches, and with no signal at all the default is "Ongoing".
        val resolvedStatus = when {
            isOnGoing -> "Ongoing"
            isComplete -> "Completed"
            type?.contains("Movie", true) == true -> "Completed"
            rawTitle.contains("(End)", true) || rawTitle.contains("Complete", true) || rawTitle.contains("Tamat", true) -> "Completed"
            !status.isNullOrBlank() -> status!!
            else -> "Ongoing"
        }

        DetailResponse(
            thumb = image,
            animeId = id,
            synopsis = synopsis,
            title = title,
            japanese = originalTitle,
            score = rating,
            producer = producer,
            type = type,
            status = resolvedStatus,
            totalEpisode = episode?.ifBlank { episodeList.size.toString() } ?: episodeList.size.toString(),
            duration = duration,
            releaseDate = aired,
            studio = studio,
            genreList = genres,
            episodeList = episodeList,
            batchLink = null
        )
    }
