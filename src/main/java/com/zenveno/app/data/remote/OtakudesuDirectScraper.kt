package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeCompleted
import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.AnimeOngoing
import com.zenveno.app.data.model.BatchLink
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeDetailResponse
import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.data.model.Genre
import com.zenveno.app.data.model.GenreItem
import com.zenveno.app.data.model.GenreListResponse
import com.zenveno.app.data.model.HomeData
import com.zenveno.app.data.model.HomeResponse
import com.zenveno.app.data.model.MirrorItem
import com.zenveno.app.data.model.MirrorQuality
import com.zenveno.app.data.model.MirrorResponse
import com.zenveno.app.data.model.ScheduleAnimeItem
import com.zenveno.app.data.model.ScheduleItem
import com.zenveno.app.data.model.ScheduleResponse
import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.data.model.SearchResponse
import com.zenveno.app.util.AnimeIdUtils
import java.io.IOException
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

@Singleton
class OtakudesuDirectScraper @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val remoteConfigRepository: RemoteConfigRepository
) : AnimeDataSource {

    // ═══════════════════════════════════════════════════════════════
    // UTILS & FETCHER
    // ═══════════════════════════════════════════════════════════════

    companion object {
        private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Mobile Safari/537.36"

        @Volatile
        private var cachedDomain = ""
    }

    private suspend fun getBaseUrl(): String = withContext(Dispatchers.IO) {
        runCatching { remoteConfigRepository.refreshIfNeeded() }
        val entry = remoteConfigRepository.getServerEntry("otakudesu")
        
        entry?.baseUrl?.takeIf { it.startsWith("http") }?.let {
            return@withContext it.let { u -> if (u.endsWith("/")) u else "$u/" }.also { u -> cachedDomain = u }
        }

        val candidates = (entry?.fallbacks ?: emptyList()).filter { it.startsWith("http") }.distinct()

        for (domain in candidates) {
            try {
                okHttpClient.newCall(
                    Request.Builder().url(domain).head().build()
                ).execute().close()
                
                val finalDomain = domain.let { u -> if (u.endsWith("/")) u else "$u/" }
                cachedDomain = finalDomain
                return@withContext finalDomain
            } catch (_: Exception) { continue }
        }

        if (cachedDomain.startsWith("http")) {
            return@withContext cachedDomain
        }

        throw IOException("Server 3 belum tersedia dari konfigurasi AuraNime.")
    }

    private fun extractSlugAfter(link: String, segment: String): String {
        return link.substringBefore("?")
            .substringBefore("#")
            .replace(Regex("^https?://[^/]+/", RegexOption.IGNORE_CASE), "")
            .trim(*charArrayOf())
            .removePrefix("$segment/")
            .trim(*charArrayOf())
    }

    // ═══════════════════════════════════════════════════════════════
    // HOME
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getHome(): HomeResponse = withContext(Dispatchers.IO) {
        val baseUrl = getBaseUrl()

        val root = fetchDocument(baseUrl)
        val venzList = root.select(".venz")
        val latestElements = venzList.getOrNull(0)?.select("")
        val finishedElements = venzList.getOrNull(1)?.select("")

        val ongoingRaw = latestElements?.mapNotNull { e ->
            val thumb = e.select(".thumb > a").first() ?: return@mapNotNull null
            val href = thumb.absUrl("href").ifBlank { thumb.attr("href") }
            val animeId = AnimeIdUtils.normalizeAnimeId(href)
            AnimeOngoing(
                title       = thumb.select("").first()?.text()?.trim() ?: "",
                id          = animeId,
                thumb       = thumb.select("").first()?.absUrl("src") ?: "",
                episode     = AnimeIdUtils.formatEpisodeLabel(e.select("").first()?.text()),
                uploadedOn  = e.select(".newnime").first()?.text()?.trim(),
                dayUpdated  = e.select("").first()?.text()?.trim(),
                link        = href
            )
        } ?: emptyList()

        // Logika Smart Filter: Ambil yang diupdate dalam 3 hari terakhir
        val validDates = mutableSetOf<String>()
        for (i in -2..0) {
            val dCal = java.util.Calendar.getInstance()
            dCal.add(java.util.Calendar.DAY_OF_YEAR, i)
            val day = dCal.get(java.util.Calendar.DAY_OF_MONTH)
            validDates.add(String.format("", day))
            validDates.add("$day ")
        }

        val validDays = mutableSetOf<String>()
        for (i in -2..0) {
            val dCal = java.util.Calendar.getInstance()
            dCal.add(java.util.Calendar.DAY_OF_YEAR, i)
            val dayName = when (dCal.get(java.util.Calendar.DAY_OF_WEEK)) {
                java.util.Calendar.SUNDAY    -> "minggu"
                java.util.Calendar.MONDAY    -> "senin"
                java.util.Calendar.TUESDAY   -> "selasa"
                java.util.Calendar.WEDNESDAY -> "rabu"
                java.util.Calendar.THURSDAY  -> "kamis"
                java.util.Calendar.FRIDAY    -> "jumat"
                java.util.Calendar.SATURDAY  -> "sabtu"
                else -> ""
            }
            if (dayName.isNotEmpty()) validDays.add(dayName)
        }

        val trendingCandidates = ongoingRaw.filter { item ->
            val upload = item.uploadedOn?.trim() ?: ""
            val uploadMatch = validDates.any { upload.startsWith(it, ignoreCase = true) }
            val dayUpd = item.dayUpdated?.trim()?.lowercase() ?: ""
            val dayMatch = upload.isBlank() && validDays.any { dayUpd.contains(it) }
            uploadMatch || dayMatch
        }
        
        val trending = if (trendingCandidates.isNotEmpty()) trendingCandidates else ongoingRaw

        val completedRaw = finishedElements?.mapNotNull { e ->
            val thumb = e.select(".thumb > a").first() ?: return@mapNotNull null
            val href = thumb.absUrl("href").ifBlank { thumb.attr("href") }
            val animeId = AnimeIdUtils.normalizeAnimeId(href)
            AnimeCompleted(
                title       = thumb.select("").first()?.text()?.trim() ?: "",
                id          = animeId,
                thumb       = thumb.select("").first()?.absUrl("src") ?: "",
                episode     = AnimeIdUtils.formatEpisodeLabel(e.select("").first()?.text()),
                uploadedOn  = e.select(".newnime").first()?.text()?.trim(),
                score       = e.select("").first()?.text()?.trim(),
                link        = href
            )
        } ?: emptyList()

        val popular = completedRaw.sortedByDescending { it.score }.take(5).map {
            AnimeOngoing(
                title = it.title,
                id = it.id,
                thumb = it.thumb,
                episode = it.episode,
                uploadedOn = null,
                dayUpdated = null,
                link = it.link,
                bannerTag = "POPULER MINGGU INI",
                score = it.score?.trim()?.takeIf(String::isNotBlank)
            )
        }

        val combinedTrending = (trending.take(3).map { it.copy(uploadedOn = null, bannerTag = "TRENDING MINGGU INI") }
            + popular).distinctBy { it.id }.take(8)

        HomeResponse(
            status = "success",
            home = HomeData(
                ongoing = trending,
                complete = completedRaw,
                featured = combinedTrending
            )
        )
    }

    // ═══════════════════════════════════════════════════════════════
    // ONGOING ANIME LIST
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getOngoingAnimeList(page: Int): AnimeListResponse =
        withContext(Dispatchers.IO) {
            val baseUrl = getBaseUrl()
            val url = if (page <= 1) "${baseUrl}ongoing-anime/" else "${baseUrl}ongoing-anime/page/$page/"

            val doc = fetchDocument(url)
            val items = doc.select(".venz").first()?.children()?.getOrNull(0)?.select("")?.mapNotNull { e ->
                val thumb = e.select(".thumb > a").first() ?: return@mapNotNull null
                val href = thumb.absUrl("href").ifBlank { thumb.attr("href") }
                val animeId = AnimeIdUtils.normalizeAnimeId(href)
                AnimeListItem(
                    title   = thumb.select("").first()?.text()?.trim() ?: "",
                    animeName = thumb.select("").first()?.text()?.trim() ?: "",
                    id      = animeId,
                    thumb   = thumb.select("").first()?.absUrl("src") ?: "",
                    episode = AnimeIdUtils.formatEpisodeLabel(e.select("").first()?.text()).takeIf { it.isNotBlank() },
                    score   = null,
                    studio  = null,
                    releaseDate = null,
                    genreList = null
                )
            } ?: emptyList()

            AnimeListResponse(status = "success", animeList = items)
        }

    // ═══════════════════════════════════════════════════════════════
    // COMPLETED ANIME LIST
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getCompletedAnimeList(page: Int): AnimeListResponse =
        withContext(Dispatchers.IO) {
            val baseUrl = getBaseUrl()
            val url = if (page <= 1) "${baseUrl}complete-anime/" else "${baseUrl}complete-anime/page/$page/"

            val doc = fetchDocument(url)
            val items = doc.select(".venz").first()?.children()?.getOrNull(0)?.select("")?.mapNotNull { e ->
                val thumb = e.select(".thumb > a").first() ?: return@mapNotNull null
                val href = thumb.absUrl("href").ifBlank { thumb.attr("href") }
                val animeId = AnimeIdUtils.normalizeAnimeId(href)
                AnimeListItem(
                    title   = thumb.select("").first()?.text()?.trim() ?: "",
                    animeName = thumb.select("").first()?.text()?.trim() ?: "",
                    id      = animeId,
                    thumb   = thumb.select("").first()?.absUrl("src") ?: "",
                    episode = AnimeIdUtils.formatEpisodeLabel(e.select("").first()?.text()).takeIf { it.isNotBlank() },
                    score   = e.select("").first()?.text()?.trim(),
                    studio  = null,
                    releaseDate = null,
                    genreList = null
                )
            } ?: emptyList()

            AnimeListResponse(status = "success", animeList = items)
        }

    // ═══════════════════════════════════════════════════════════════
    // GENRES
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getGenres(): GenreListResponse = withContext(Dispatchers.IO) {
        val baseUrl = getBaseUrl()
        val doc = fetchDocument("${baseUrl}genre-list/")
        val genres = doc.select(".genres li a").map { a ->
            val name = a.text().trim()
            val path = a.attr("href")
            val id = path.substringAfter("/genres/").replace("/", "")
            GenreItem(
                genreName = name,
                id = id,
                link = if (path.startsWith("http")) path else "${baseUrl}${path}",
                imageLink = null
            )
        }
        GenreListResponse(genreList = genres)
    }

    // ═══════════════════════════════════════════════════════════════
    // ANIME BY GENRE
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getAnimeByGenre(genreId: String, genreName: String, page: Int): AnimeListResponse =
        withContext(Dispatchers.IO) {
            val baseUrl = getBaseUrl()
            val slug = if (genreId.isNotBlank() && genreId.any { !it.isDigit() }) {
                genreId.trim().trim(*charArrayOf()).removePrefix("genres/").lowercase()
            } else if (genreName.isNotBlank()) {
                genreName.trim().lowercase().replace(" ", "-")
            } else {
                genreId.trim().trim(*charArrayOf()).removePrefix("genres/").lowercase()
            }
            
            val url = if (page == 1) "${baseUrl}genres/$slug/" else "${baseUrl}genres/$slug/page/$page/"

            val doc = fetchDocument(url)
            val items = doc.select(".page .col-md-4").mapNotNull { col ->
                val thumb = col.select(".col-anime-title > a").first() ?: return@mapNotNull null
                val href = thumb.absUrl("href")
                AnimeListItem(
                    title       = thumb.text().trim(),
                    animeName   = thumb.text().trim(),
                    id          = AnimeIdUtils.normalizeAnimeId(href),
                    thumb       = col.select(".col-anime-cover img").first()?.absUrl("src") ?: "",
                    studio      = col.select(".col-anime-studio").text().trim(),
                    episode     = col.select(".col-anime-eps").text().trim(),
                    score       = (col.select(".col-anime-rating").text().trim().toFloatOrNull() ?: 0.0f).toString(),
                    releaseDate = col.select(".col-anime-date").text().trim(),
                    genreList   = col.select(".col-anime-genre a").map { ga ->
                        val ghref = ga.absUrl("href")
                        Genre(
                            genreName    = ga.text().trim(),
                            genreId      = extractSlugAfter(ghref, "genres"),
                            genreLink    = ghref
                        )
                    }
                )
            }

            AnimeListResponse(status = "success", animeList = items)
        }

    // ═══════════════════════════════════════════════════════════════
    // DETAIL
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getAnimeDetail(animeId: String): DetailResponse = withContext(Dispatchers.IO) {
        val baseUrl = getBaseUrl()
        val normalizedAnimeId = AnimeIdUtils.normalizeAnimeId(animeId)
        val url = if (normalizedAnimeId.startsWith("http")) normalizedAnimeId else "${baseUrl}anime/$normalizedAnimeId"
        val doc = fetchDocument(url)

        val info   = doc.select(".venser .fotoanime")
        val fullDetail = info.select(".infozin p span")

        // Episode list
        val episodes = doc.select("a[href*=/episode/]").mapNotNull { a ->
            val epHref = a.absUrl("href").ifBlank { a.attr("href") }
            val epId   = AnimeIdUtils.normalizeEpisodeId(epHref)
            val epTitle= a.text().trim()
            if (epId.isBlank() || epTitle.isBlank()) return@mapNotNull null
            EpisodeItem(
                title    = epTitle,
                id       = epId,
                link     = epHref,
                uploadedOn = a.parent()?.parent()?.select(".zeebr")?.first()?.text()?.trim()
            )
        }.distinctBy { it.id }

        // Poster
        val posterUrl = info.select("img").first()?.absUrl("src")

        // Synopsis: gabung semua <p> dalam .sinopc
        val synopsis = doc.select(".sinopc p").joinToString("\n") { it.text().trim() }

        // Title fallback ke og:title jika span[0] kosong
        val title   = infoValue(fullDetail, 0, "Judul: ").ifBlank {
            doc.select("meta[property=og:title]").first()
                ?.attr("content")
                ?.replace("Subtitle Indonesia | Otaku Desu", "")
                ?.trim().orEmpty()
        }

        val japanese   = infoValue(fullDetail, 1, "Japanese: ")
        val score      = infoValue(fullDetail, 2, "Skor: ")
        val producers  = infoValue(fullDetail, 3, "Produser: ")
        val type       = infoValue(fullDetail, 4, "Tipe: ")
        val status     = infoValue(fullDetail, 5, "Status: ")
        val totalEp    = infoValue(fullDetail, 6, "Total Episode: ")
        val duration   = infoValue(fullDetail, 7, "Durasi: ")
        val released   = infoValue(fullDetail, 8, "Tanggal Rilis: ")
        val studios    = infoValue(fullDetail, 9, "Studio: ")

        // Genre
        val genres = fullDetail.getOrNull(10)?.select("")?.map { ga ->
            val ghref = ga.absUrl("href").ifBlank { ga.attr("href") }
            Genre(
                genreName    = ga.text().trim(),
                genreId      = extractSlugAfter(ghref, "genres"),
                genreLink    = ghref
            )
        }

        // Batch link
        val batchEl = doc.select("a[href*=/batch/]").first()
        val batch   = batchEl?.let { a ->
            val batchHref = a.absUrl("href").ifBlank { a.attr("href") }
            BatchLink(
                id   = extractSlugAfter(batchHref, "batch"),
                link = batchHref
            )
        }

        DetailResponse(
            thumb        = posterUrl,
            animeId      = normalizedAnimeId,
            synopsis     = synopsis,
            title        = title,
            japanese     = japanese,
            score        = score,
            producer     = producers,
            type         = type,
            status       = status,
            totalEpisode = totalEp,
            duration     = duration,
            releaseDate  = released,
            studio       = studios,
            genreList    = genres,
            episodeList  = episodes,
            batchLink    = batch
        )
    }

    // ═══════════════════════════════════════════════════════════════
    // EPISODE DETAIL
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getEpisodeDetail(episodeId: String): EpisodeDetailResponse =
        withContext(Dispatchers.IO) {
            val baseUrl = getBaseUrl()
            val normalizedEpisodeId = AnimeIdUtils.normalizeEpisodeId(episodeId)
            val url = if (normalizedEpisodeId.startsWith("http")) normalizedEpisodeId else "${baseUrl}$normalizedEpisodeId"
            val doc = fetchDocument(url)
            val mirrorStreamId = run {
                // Cari vidhide secara spesifik
                val vidhideEl = doc.select("")
                    .firstOrNull { el ->
                        el.text().contains("vidhide", ignoreCase = true) ||
                        el.text().contains("hide", ignoreCase = true)
                    }
                if (vidhideEl != null) {
                    vidhideEl.attr("data-content")
                        .ifBlank { vidhideEl.attr("href") }
                } else null
            }

            val iframeUrl = if (mirrorStreamId.isNullOrBlank()) {
                val dataContent = doc.select(".mirrorstream a[data-default=true]").first()
                    ?.attr("data-content")
                    ?: doc.select(".mirrorstream a[data-content]").first()
                        ?.attr("data-content")
                if (!dataContent.isNullOrBlank()) {
                    getIframeFromDataContent(dataContent)
                } else {
                    doc.select("#lightsVideo #embed_holder iframe, #pembed iframe")
                        .first()?.absUrl("src")
                        ?.ifBlank {
                            doc.select("#lightsVideo #embed_holder iframe, #pembed iframe")
                                .first()?.attr("src")
                        }
                }
            } else if (!mirrorStreamId.startsWith("")) {
                mirrorStreamId
            } else {
                getIframeFromDataContent(mirrorStreamId)
            }

            EpisodeDetailResponse(
                title         = doc.select(".venutama h1").first()?.text()?.trim()
                                    ?: doc.select("meta[property=og:title]").first()?.attr("content")?.trim()
                                    ?: "Episode",
                id            = url,
                linkStream    = iframeUrl?.let { extractStreamUrl(it) } ?: "-",
                mirror1         = mirrorQuality(doc, "", ""),
                mirror2         = mirrorQuality(doc, "", ""),
                mirror3         = mirrorQuality(doc, "", ""),
                quality         = null
            )
        }

    private fun mirrorQuality(doc: Document, quality: String, selector: String): MirrorQuality {
        val items = doc.select(selector).mapNotNull { el ->
            val a = el.select("").first() ?: return@mapNotNull null
            val name    = a.text().trim()
            
            // Filter spesifik untuk vidhide
            if (!name.contains("vidhide", ignoreCase = true) && !name.contains("hide", ignoreCase = true)) {
                return@mapNotNull null
            }

            val content = a.attr("data-content").ifBlank { a.attr("href") }
            MirrorItem(
                host        = name,
                id          = content
            )
        }
        return MirrorQuality(quality, items)
    }

    // ═══════════════════════════════════════════════════════════════
    // MIRROR STREAM
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getMirrorStream(mirrorId: String): MirrorResponse =
        withContext(Dispatchers.IO) {
            getMirrorStreamResponse(mirrorId)
        }

    // ═══════════════════════════════════════════════════════════════
    // SCHEDULE
    // ═══════════════════════════════════════════════════════════════

    override suspend fun getSchedule(): ScheduleResponse = withContext(Dispatchers.IO) {
        val baseUrl = getBaseUrl()
        val doc  = fetchDocument("${baseUrl}jadwal-rilis/")
        val days = doc.select("")
        val thumbByAnimeId = mutableMapOf<String, String>()
        try {
            coroutineScope {
                fillScheduleThumbs(this, baseUrl, thumbByAnimeId)
            }
        } catch (_: Exception) {
        }

        val items = days.map { day ->
            val scheduleDay = day.select("").text().trim()
            val animeList = day.select("").map { a ->
                val titleEl = a.select("").first()
                val title   = titleEl?.text()?.trim() ?: ""
                val href    = titleEl?.absUrl("href") ?: ""
                val animeId = AnimeIdUtils.normalizeAnimeId(href)

                ScheduleAnimeItem(
                    animeName  = title,
                    id         = animeId,
                    link       = href,
                    thumb      = thumbByAnimeId[animeId] ?: thumbByAnimeId[animeId.trim(*charArrayOf())]
                )
            }
            ScheduleItem(scheduleDay, animeList)
        }

        ScheduleResponse(items)
    }

    // ═══════════════════════════════════════════════════════════════
    // SEARCH
    // ═══════════════════════════════════════════════════════════════

    override suspend fun searchAnime(query: String): SearchResponse = withContext(Dispatchers.IO) {
        val baseUrl = getBaseUrl()
        val encoded = URLEncoder.encode(query, "UTF-8")
        val url = baseUrl + "" + encoded + "&post_type=anime"
        val doc = fetchDocument(url)

        val items = doc.select("").mapNotNull { li ->
            val a = li.select("").first() ?: return@mapNotNull null
            val href = a.absUrl("href").ifBlank { a.attr("href") }
            SearchItem(
                title    = a.text().trim(),
                id       = AnimeIdUtils.normalizeAnimeId(href),
                thumb    = li.select("img").first()?.absUrl("src") ?: "",
                status   = li.select(".set").getOrNull(1)
                    ?.text()?.replace("Status : ", "")?.trim(),
                score    = li.select(".set").getOrNull(2)
                    ?.text()?.replace("Rating : ", "")?.trim(),
                genreList = li.select(".set").first()
                    ?.select("")
                    ?.map { ga ->
                        val ghref = ga.absUrl("href")
                        Genre(ga.text().trim(), extractSlugAfter(ghref, "genres"), ghref)
                    } ?: emptyList()
            )
        }

        SearchResponse(status = "success", searchResults = items)
    }

    // ═══════════════════════════════════════════════════════════════
    // EXTRACTOR UTILITY
    // ═══════════════════════════════════════════════════════════════

    internal suspend fun extractStreamUrl(url: String): String {
        return try {
            val html = fetch(url)

            val decodedHtml = html + "\n" + unpackPacker(html)

            val doc = Jsoup.parse(decodedHtml)

            // Video source
            val videoUrl = doc.select("video source").first()?.attr("src")
                ?: doc.select("video").first()?.attr("src")
                ?: doc.select("iframe").first()?.attr("src")

            // Decode Base64 jika ada
            videoUrl?.let { videoLink ->
                if (videoLink.isNotBlank() && videoLink.startsWith("http")) {
                    val decoded = decodeBase64IfNeeded(videoLink)
                    if (decoded.startsWith("http")) {
                        return decoded
                    }
                }
            }

            // Regex untuk pattern file: "url" atau source: "url"
            val patterns = listOf(
                Regex("""["']?file["']?\s*:\s*["']([^"']+)["']"""),
                Regex("""["']?src["']?\s*:\s*["']([^"']+)["']"""),
                Regex("""source\s*:\s*["']([^"']+)["']""")
            )

            for (pattern in patterns) {
                pattern.findAll(decodedHtml).forEach { match ->
                    var candidate = match.groupValues.getOrNull(1).orEmpty()

                    // Decode jika Base64
                    candidate = decodeBase64IfNeeded(candidate)

                    if (candidate.startsWith("http")) {
                        if (candidate.contains("") || candidate.contains("") ||
                            candidate.contains("stream") || candidate.contains("video")) {
                            return candidate
                        }
                    }
                }
            }

            val fallbackPattern = Regex("", RegexOption.IGNORE_CASE)
            val fallbackMatch = fallbackPattern.find(decodedHtml)
            if (fallbackMatch != null) {
                return fallbackMatch.groupValues[1]
            }

            "-"
        } catch (e: Exception) {
            "-"
        }
    }


    // ═══════════════════════════════════════════════════════════════
    // BASE64 HELPER — untuk decode URL yang di-encode base64
    // ═══════════════════════════════════════════════════════════════

    private fun decodeBase64(input: String): String {
        return try {
            val table = IntArray(256) { -1 }
            val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            chars.forEachIndexed { index, char -> table[char.code] = index }
            val cleaned = input.replace(Regex(""), "")
            val len = cleaned.length
            if (len == 0) return ""
            val padding = if (len > 0 && cleaned[len - 1] == '=') 1 else 0
            val padding2 = if (len > 1 && cleaned[len - 2] == '=') 1 else 0
            val outLen = (len * 6 shr 3) - padding - padding2
            val out = ByteArray(outLen)
            var bitBuffer = 0
            var bitCount = 0
            var outPos = 0
            for (i in 0 until len) {
                val c = cleaned[i]
                if (c == '=') break
                val v = table[c.code]
                if (v < 0) continue
                bitBuffer = (bitBuffer shl 6) or v
                bitCount += 6
                if (bitCount >= 8) {
                    bitCount -= 8
                    out[outPos++] = (bitBuffer shr bitCount and 0xFF).toByte()
                }
            }
            String(out, Charsets.UTF_8).trim()
        } catch (e: Exception) {
            ""
        }
    }

    private fun decodeBase64IfNeeded(input: String): String {
        return if (input.startsWith("") || input.startsWith("") || input.startsWith("")) {
            val decoded = decodeBase64(input)
            if (decoded.length > 0) decoded else input
        } else input
    }

    private fun unpackPacker(html: String): String {
        return try {
            val regex = Regex("", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            val block = StringBuilder()
            regex.findAll(html).forEach { match ->
                val p = match.groupValues[1]
                val a = match.groupValues[2].toIntOrNull() ?: 10
                val c = match.groupValues[3].toIntOrNull() ?: 0
                val k = match.groupValues[4].split("|")
                val dict = mutableMapOf<String, String>()
                for (i in 0 until c) {
                    val s = k.getOrNull(i).orEmpty()
                    if (s.isNotEmpty()) {
                        val key = encodeBase62(i, a)
                        dict[key] = s
                    }
                }
                val unpacked = Regex("").replace(p) { m ->
                    dict[m.value] ?: m.value
                }
                block.append("\n").append(unpacked)
            }
            block.toString()
        } catch (_: Exception) {
            ""
        }
    }

    private fun encodeBase62(value: Int, radix: Int): String {
        if (value < radix) {
            return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"[value].toString()
        }
        return encodeBase62(value / radix, radix) + "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"[value % radix]
    }

    internal suspend fun fetchDocument(url: String): Document {
        return Jsoup.parse(fetch(url), url)
    }

    private suspend fun fetch(url: String): String {
        val baseUrl = getBaseUrl()
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", USER_AGENT)
            .header("Referer", baseUrl)
            .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
            .header("Accept-Language", "")
            .build()
        return okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("Direct Otakudesu request failed: ${response.code}")
            
            // Auto cache domain if redirected
            response.request.url.host.takeIf { it.contains("otakudesu", ignoreCase = true) }?.let { host ->
                cachedDomain = "${response.request.url.scheme}://$host/"
            }
            
            response.body?.string().orEmpty()
        }
    }

    @Throws(IOException::class)
    private suspend fun postForm(url: String, formData: Map<String, String>): String {
        val baseUrl = getBaseUrl()
        val formBody = FormBody.Builder().apply {
            formData.forEach { (k, v) -> add(k, v) }
        }.build()
        val request = Request.Builder()
            .url(url)
            .post(formBody)
            .header("User-Agent", USER_AGENT)
            .header("Referer", baseUrl)
            .header("Accept", "application/json")
            .build()
        return okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("POST request failed: ${response.code}")
            response.body?.string().orEmpty()
        }
    }

    internal suspend fun getIframeFromDataContent(dataContent: String): String? {
        return try {
            val baseUrl = getBaseUrl()
            // Step 1: get nonce
            val firstJson = postForm("${baseUrl}wp-admin/admin-ajax.php", mapOf("action" to ""))
            val nonce = JSONObject(firstJson).optString("data")
            if (nonce.isBlank()) return null

            val decoded = decodeBase64(dataContent)
            val contentJson = JSONObject(decoded)
            val k = contentJson.optString("")
            val p = contentJson.optString("")
            val q = contentJson.optString("")

            // Step 2: POST dengan token
            val secondParams = mapOf("action" to "", "" to k, "" to p, "" to q, "nonce" to nonce)

            val secondJson = postForm("${baseUrl}wp-admin/admin-ajax.php", secondParams)
            val rawHtml = JSONObject(secondJson).optString("data")
            if (rawHtml.isNotBlank()) {
                val rawDecoded = decodeBase64(rawHtml)
                val doc = Jsoup.parse(rawDecoded)
                doc.select("iframe").first()?.attr("src")
            } else {
                null
            }
        } catch (_: Exception) { null }
    }

    private fun infoValue(list: List<Element>, index: Int, label: String): String =
        list.getOrNull(index)?.text()?.replace(label, "")?.trim().orEmpty()
}
