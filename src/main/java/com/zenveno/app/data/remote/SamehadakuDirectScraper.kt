package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeCompleted
import com.zenveno.app.data.model.AnimeListItem
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.AnimeOngoing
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
import java.io.IOException
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser

@Singleton
class SamehadakuDirectScraper @Inject constructor(
    internal val okHttpClient: OkHttpClient,
    private val remoteConfigRepository: RemoteConfigRepository,
) : AnimeDataSource {

    internal data class ParsedCard(
        val id: String,
        val title: String,
        val thumb: String,
        val score: String?,
        val status: String?,
        val type: String?,
        val link: String,
        val genres: List<Genre>,
    )

    private suspend fun getBaseUrl(): String {
        runCatching { remoteConfigRepository.refreshIfNeeded() }
        val configured = remoteConfigRepository.getServerEntry("samehadaku")
            ?.baseUrl
            ?.takeIf { it.startsWith("http") }
        if (configured != null) {
            val normalized = if (configured.endsWith("/")) configured else "$configured/"
            cachedDomain = normalized
            return normalized
        }

        if (cachedDomain.startsWith("http")) return cachedDomain
        throw IOException("Server 1 belum tersedia dari konfigurasi AuraNime.")
    }

    private suspend fun fetchHtml(url: String, referer: String? = null): String = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", USER_AGENT)
            .apply { if (!referer.isNullOrBlank()) header("Referer", referer) }
            .build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            response.body?.string().orEmpty()
        }
    }

    internal suspend fun fetchDoc(pathOrUrl: String): Document {
        val base = getBaseUrl()
        if (pathOrUrl.startsWith("http")) {
            val html = fetchHtml(pathOrUrl, base)
            return Jsoup.parse(html, pathOrUrl)
        }

        val cleanPath = pathOrUrl.trimStart(*charArrayOf())
        val primaryUrl = base + cleanPath
        return try {
            val html = fetchHtml(primaryUrl, base)
            Jsoup.parse(html, primaryUrl)
        } catch (primaryError: Exception) {
            val fallbacks = remoteConfigRepository.getServerEntry("samehadaku")
                ?.fallbacks
                .orEmpty()
                .filter { it.startsWith("http") }
                .distinct()

            var lastError: Exception = primaryError
            for (fallback in fallbacks) {
                if (fallback == base) continue
                try {
                    val fallbackUrl = fallback + cleanPath
                    val html = fetchHtml(fallbackUrl, fallback)
                    cachedDomain = fallback
                    return Jsoup.parse(html, fallbackUrl)
                } catch (fallbackError: Exception) {
                    lastError = fallbackError
                }
            }
            throw primaryError
        }
    }

    private fun extractAnimeSlug(href: String): String {
        val path = href.substringBefore("?").substringBefore("#").trimEnd(*charArrayOf())
        val slug = when {
            path.contains("/anime/") -> path.substringAfter("/anime/").trim(*charArrayOf())
            else -> path.substringAfterLast('/').trim(*charArrayOf())
        }
        return if (slug.isBlank()) "" else "${ID_PREFIX}$slug"
    }

    private fun extractEpisodeSlug(href: String): String {
        val slug = href.substringBefore("?")
            .substringBefore("#")
            .trimEnd(*charArrayOf())
            .substringAfterLast('/')
        return if (slug.isBlank()) "" else "${ID_PREFIX}$slug"
    }

    private fun cleanTitle(raw: String): String = raw
        .replace(Regex("(?i)\\s*Sub\\s*Indo\\s*$"), "")
        .replace(Regex("(?i)\\s*Subtitle\\s*Indonesia\\s*$"), "")
        .replace(Regex(""), " ")
        .trim()

    internal fun extractNormalizedThumb(img: Element?, baseUrl: String): String {
        val rawImage = listOf(
            img?.attr("data-src"),
            img?.attr("data-lazy-src"),
            img?.attr("data-original"),
            img?.attr("src"),
        )
            .firstOrNull { !it.isNullOrBlank() && it.startsWith("http") }
            ?.trim()
            .orEmpty()

        if (rawImage.isBlank()) return ""
        val currentHost = baseUrl.substringAfter("://").substringBefore("/").lowercase()
        val imageHost = rawImage.substringAfter("://").substringBefore("/").lowercase()
        val internalUpload = rawImage.contains("/wp-content/uploads/") && baseUrl.startsWith("http")

        return if (
            internalUpload &&
            imageHost.contains("samehadaku") &&
            imageHost != currentHost
        ) {
            val normalizedBase = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
            normalizedBase + "wp-content/uploads/" +
                rawImage.substringAfter("/wp-content/uploads/")
        } else {
            rawImage
        }
    }

    internal fun parseAnimeCards(doc: Document): List<ParsedCard> {
        val result = mutableListOf<ParsedCard>()
        val seen = linkedSetOf<String>()

        val currentBase = doc.baseUri().substringBefore("/daftar-anime").substringBefore("/?")
            .ifBlank { cachedDomain }

        doc.select("article.animepost, div.animepost").forEach { card ->
            val link = card.selectFirst("a[href*=/anime/]")
                ?: card.selectFirst("a[href]")
                ?: return@forEach

            val href = link.absUrl("href").ifBlank { link.attr("href") }
            if (!href.contains("/anime/")) return@forEach

            val id = extractAnimeSlug(href)
            if (id.isBlank() || !seen.add(id)) return@forEach

            val titleRaw = card.selectFirst(".title, h2, h3")?.text()?.trim()
                ?.takeIf { it.isNotBlank() }
                ?: link.attr("title").trim().takeIf { it.isNotBlank() }
                ?: card.selectFirst("img")?.attr("")?.trim()
                ?: ""
            val title = cleanTitle(titleRaw)
            if (title.isBlank()) return@forEach

            val thumb = extractNormalizedThumb(card.selectFirst("img"), currentBase)
            val score = card.selectFirst(".score")?.text()
                ?.replace("", "")
                ?.trim()
                ?.takeIf { it.isNotBlank() && it != "?" }
            val status = card.selectFirst(".data .type, .status")?.text()?.trim()
            val type = card.selectFirst(".type")?.text()?.trim()

            val genres = card.select("a[href*=/genre/]").mapNotNull { a ->
                val name = a.text().trim()
                val href = a.attr("href")
                val genreId = href.substringAfter("/genre/").trim(*charArrayOf())
                if (name.isBlank() || genreId.isBlank()) null else Genre(name, genreId, href)
            }

            result.add(ParsedCard(id, title, thumb, score, status, type, href, genres))
        }

        return result
    }

    internal suspend fun parseHomepageLatestEpisodes(doc: Document): List<AnimeOngoing> {
        val base = getBaseUrl()
        val result = mutableListOf<AnimeOngoing>()

        doc.select("li[itemtype*=CreativeWork]").forEach { li ->
            val a = li.selectFirst("h2.entry-title a[href]") ?: return@forEach
            val href = a.absUrl("href").ifBlank { a.attr("href") }
            if (!href.contains("/anime/")) return@forEach

            val id = extractAnimeSlug(href)
            if (id.isBlank()) return@forEach

            val titleRaw = a.text().trim().ifBlank { a.attr("title").trim() }
            val title = cleanTitle(titleRaw)
            if (title.isBlank()) return@forEach

            val thumb = extractNormalizedThumb(li.selectFirst(".thumb img"), base)
            val episode = li.select("").firstOrNull { it.text().contains("Episode", ignoreCase = true) }
                ?.text()
                ?.let { Regex("Episode\\s*([\\d.]+)", RegexOption.IGNORE_CASE).find(it)?.groupValues?.getOrNull(1) }
                ?.let { "Episode $it" }
                ?: ""

            result.add(
                AnimeOngoing(
                    title = title,
                    id = id,
                    thumb = thumb,
                    episode = episode,
                    uploadedOn = "Update Terbaru",
                    dayUpdated = "",
                    link = href,
                    true,
                ),
            )
        }

        return result.distinctBy { it.id }
    }

    override suspend fun getHome(): HomeResponse = coroutineScope {
        val homepageDeferred = async {
            runCatching { parseHomepageLatestEpisodes(fetchDoc("")) }.getOrDefault(emptyList())
        }
        val ongoingDeferred = async {
            runCatching {
                parseAnimeCards(fetchDoc("daftar-anime-2/?status=Currently+Airing&order=update"))
            }.getOrDefault(emptyList())
        }
        val ongoingPage2Deferred = async {
            runCatching {
                parseAnimeCards(fetchDoc("daftar-anime-2/page/2/?status=Currently+Airing&order=update"))
            }.getOrDefault(emptyList())
        }
        val completedDeferred = async {
            runCatching {
                parseAnimeCards(fetchDoc("daftar-anime-2/?status=Finished+Airing&order=popular"))
            }.getOrDefault(emptyList())
        }
        val popularDeferred = async {
            runCatching { parseAnimeCards(fetchDoc("daftar-anime-2/?order=popular")) }.getOrDefault(emptyList())
        }

        val homepageResult = homepageDeferred.await()
        val ongoingResult = (ongoingDeferred.await() + ongoingPage2Deferred.await()).distinctBy { it.id }
        val completedResult = completedDeferred.await()
        val popularResult = popularDeferred.await()

        val scoreById = mutableMapOf<String, String>()
        val thumbById = mutableMapOf<String, String>()
        (ongoingResult + popularResult + completedResult).forEach { item ->
            item.score?.trim()?.takeIf { it.isNotBlank() }?.let { score ->
                scoreById.putIfAbsent(item.id, score)
            }
            item.thumb.trim().takeIf { it.isNotBlank() }?.let { thumb ->
                thumbById.putIfAbsent(item.id, thumb)
            }
        }

        // Episode labels from the homepage, keyed by anime id.
        val latestEpisodeLabelById = homepageResult
            .filter { it.episode.isNotBlank() }
            .associate { it.id to it.episode }

        // Fallback: only thumb not yet known from list data
        val itemsMissingThumb = homepageResult
            .filter { thumbById[it.id].isNullOrBlank() }
            .take(8)

        if (itemsMissingThumb.isNotEmpty()) {
            val base = getBaseUrl()
            val fromHomepage = itemsMissingThumb.map { item ->
                async {
                    runCatching {
                        val detailDoc = fetchDoc("anime/${item.id.removePrefix(ID_PREFIX)}/")
                        val thumb = extractNormalizedThumb(
                            detailDoc.selectFirst("img[src*=/wp-content/uploads/]"),
                            base,
                        )
                        val score = detailDoc.selectFirst("[itemprop=ratingValue]")?.text()?.trim()
                        Triple(item.id, thumb, score)
                    }.getOrNull()
                }
            }.awaitAll()

            fromHomepage.filterNotNull().forEach { (id, thumb, score) ->
                if (thumb.isNotBlank()) thumbById[id] = thumb
                if (!score.isNullOrBlank()) scoreById.putIfAbsent(id, score)
            }
        }

        val latestFromHomepage = homepageResult.map { item ->
            item.copy(
                thumb = thumbById[item.id] ?: item.thumb,
                cover = item.thumb.takeIf { it.isNotBlank() },
                score = scoreById[item.id],
            )
        }

        val latestFromCards = ongoingResult.map { item ->
            AnimeOngoing(
                title = item.title,
                id = item.id,
                thumb = item.thumb,
                episode = latestEpisodeLabelById[item.id].orEmpty(),
                uploadedOn = "Update Terbaru",
                dayUpdated = item.type ?: "",
                link = item.link,
                true,
                score = item.score?.trim()?.takeIf { it.isNotBlank() },
            )
        }

        val latestMerged = (latestFromHomepage + latestFromCards)
            .distinctBy { it.id }
            .take(24)

        val completedList = completedResult.take(24).map { item ->
            AnimeCompleted(
                title = item.title,
                id = item.id,
                thumb = item.thumb,
                episode = "",
                uploadedOn = "Tamat",
                score = item.score?.trim()?.takeIf { it.isNotBlank() },
                link = item.link,
            )
        }

        val mergedLookup = latestMerged.associateBy { it.id }
        val popularSource = popularResult.ifEmpty { ongoingResult }.take(8)
        val popularList = popularSource.map { item ->
            val latest = mergedLookup[item.id]
            AnimeOngoing(
                title = item.title,
                id = item.id,
                thumb = item.thumb,
                episode = latest?.episode
                    ?.takeIf { it.isNotBlank() && !it.equals("Ongoing", ignoreCase = true) }
                    ?: "",
                uploadedOn = null,
                dayUpdated = item.type ?: "",
                link = item.link,
                bannerTag = "POPULER",
                score = item.score?.trim()?.takeIf { it.isNotBlank() },
            )
        }

        HomeResponse(
            status = "success",
            home = HomeData(
                ongoing = latestMerged,
                complete = completedList,
                featured = popularList,
            ),
        )
    }

    override suspend fun getOngoingAnimeList(page: Int): AnimeListResponse {
        val path = if (page <= 1) "daftar-anime-2/?status=Currently+Airing&order=update"
        else "daftar-anime-2/page/$page/?status=Currently+Airing&order=update"
        val cards = parseAnimeCards(fetchDoc(path))
        return AnimeListResponse(
            status = "success",
            animeList = cards.map { card ->
                AnimeListItem(
                    title = card.title,
                    animeName = card.title,
                    id = card.id,
                    thumb = card.thumb,
                    episode = "Ongoing",
                    score = card.score,
                    null,
                    null,
                    genreList = card.genres.takeIf { it.isNotEmpty() },
                )
            },
        )
    }

    override suspend fun getCompletedAnimeList(page: Int): AnimeListResponse {
        val path = if (page <= 1) "daftar-anime-2/?status=Finished+Airing&order=popular"
        else "daftar-anime-2/page/$page/?status=Finished+Airing&order=popular"
        val cards = parseAnimeCards(fetchDoc(path))
        return AnimeListResponse(
            status = "success",
            animeList = cards.map { card ->
                AnimeListItem(
                    title = card.title,
                    animeName = card.title,
                    id = card.id,
                    thumb = card.thumb,
                    episode = "Tamat",
                    score = card.score,
                    null,
                    null,
                    genreList = card.genres.takeIf { it.isNotEmpty() },
                )
            },
        )
    }

    override suspend fun searchAnime(query: String): SearchResponse {
        val encoded = withContext(Dispatchers.IO) {
            URLEncoder.encode(query, "UTF-8")
        }
        val cards = runCatching {
            parseAnimeCards(fetchDoc("daftar-anime-2/?title=$encoded&order=update"))
        }.getOrDefault(emptyList())

        if (cards.isEmpty()) {
            val fallbackCards = runCatching { parseAnimeCards(fetchDoc("?s=$encoded")) }.getOrDefault(emptyList())
            return SearchResponse(
                status = "success",
                searchResults = fallbackCards.map { card ->
                    SearchItem(
                        title = card.title,
                        id = card.id,
                        thumb = card.thumb,
                        status = card.status ?: card.type,
                        score = card.score,
                        genreList = card.genres.takeIf { it.isNotEmpty() },
                        type = card.type,
                    )
                },
            )
        }

        return SearchResponse(
            status = "success",
            searchResults = cards.map { card ->
                SearchItem(
                    title = card.title,
                    id = card.id,
                    thumb = card.thumb,
                    status = card.status ?: card.type,
                    score = card.score,
                    genreList = card.genres.takeIf { it.isNotEmpty() },
                    type = card.type,
                )
            },
        )
    }

    suspend fun searchTvSeries(query: String): SearchResponse {
        val encoded = withContext(Dispatchers.IO) {
            URLEncoder.encode(query, "UTF-8")
        }
        val cards = runCatching {
            parseAnimeCards(fetchDoc("daftar-anime-2/?title=$encoded&type=TV&order=title"))
        }.getOrDefault(emptyList())

        return SearchResponse(
            status = "success",
            searchResults = cards.map { card ->
                SearchItem(
                    title = card.title,
                    id = card.id,
                    thumb = card.thumb,
                    status = card.status ?: card.type,
                    score = card.score,
                    genreList = card.genres.takeIf { it.isNotEmpty() },
                    type = card.type,
                )
            },
        )
    }

    override suspend fun getGenres(): GenreListResponse {
        val doc = fetchDoc("daftar-anime-2/")
        val seen = linkedSetOf<String>()
        val out = mutableListOf<GenreItem>()
        doc.select("a[href*=/genre/]").forEach { a ->
            val name = a.text().trim()
            val href = a.absUrl("href").ifBlank { a.attr("href") }
            val id = href.substringAfter("/genre/").substringBefore("?").trim(*charArrayOf())
            if (name.isNotBlank() && id.isNotBlank() && seen.add(id)) {
                out.add(GenreItem(genreName = name, id = id, link = href, null))
            }
        }
        return GenreListResponse(out.sortedBy { it.genreName })
    }

    override suspend fun getAnimeByGenre(
        genreId: String,
        genreName: String,
        page: Int,
    ): AnimeListResponse {
        val path = if (page <= 1) "daftar-anime-2/?genre[]=${genreId.trim(*charArrayOf())}&order=popular"
        else "daftar-anime-2/page/$page/?genre[]=${genreId.trim(*charArrayOf())}&order=popular"

        val cards = parseAnimeCards(fetchDoc(path))
        return AnimeListResponse(
            status = "success",
            animeList = cards.map { card ->
                AnimeListItem(
                    title = card.title,
                    animeName = card.title,
                    id = card.id,
                    thumb = card.thumb,
                    episode = card.type ?: "",
                    score = card.score,
                    null,
                    null,
                    genreList = card.genres.takeIf { it.isNotEmpty() },
                )
            },
        )
    }

    override suspend fun getSchedule(): ScheduleResponse {
        val doc = fetchDoc("jadwal-rilis/")
        val dayKeys = listOf("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu")
        val result = mutableListOf<ScheduleItem>()

        doc.select(".result-schedule").forEachIndexed { index, section ->
            val day = dayKeys.getOrNull(index) ?: "Lainnya"
            val seen = linkedSetOf<String>()
            val entries = mutableListOf<ScheduleAnimeItem>()

            section.select(".animepost").forEach { card ->
                val link = card.selectFirst("a[href*=/anime/]") ?: return@forEach
                val href = link.absUrl("href").ifBlank { link.attr("href") }
                val animeId = extractAnimeSlug(href)
                if (animeId.isBlank() || !seen.add(animeId)) return@forEach

                val titleRaw = card.selectFirst(".title, h2, h3")?.text()?.trim()
                    ?.takeIf { it.isNotBlank() }
                    ?: link.attr("title").trim().takeIf { it.isNotBlank() }
                    ?: card.selectFirst("img")?.attr("")?.trim()
                    ?: ""
                val title = cleanTitle(titleRaw)
                if (title.isBlank()) return@forEach

                val thumb = extractNormalizedThumb(
                    img = card.selectFirst("img"),
                    baseUrl = doc.baseUri().substringBefore("/jadwal-rilis").ifBlank { cachedDomain },
                )
                val time = card.selectFirst("a.ltseps, .ltseps")?.text()?.trim()

                entries.add(
                    ScheduleAnimeItem(
                        animeName = title,
                        id = animeId,
                        link = href,
                        thumb = thumb.takeIf { it.isNotBlank() },
                        episode = time,
                        isUpdated = false,
                    ),
                )
            }

            if (entries.isNotEmpty()) {
                result.add(ScheduleItem(day = day, animeList = entries))
            }
        }

        return ScheduleResponse(result)
    }

    override suspend fun getAnimeDetail(animeId: String): DetailResponse {
        val slug = animeId.removePrefix(ID_PREFIX).trim(*charArrayOf())
        val doc = fetchDoc("anime/$slug/")

        val title = doc.selectFirst("")?.text()?.trim()
            ?.let { cleanTitle(it) }
            ?.ifBlank { slug.replace("-", " ") }
            ?: slug.replace("-", " ")

        val poster = (
            doc.select("img").firstOrNull { img ->
                img.attr("src").contains("/wp-content/uploads/") && !img.hasClass("anmsa")
            } ?: doc.selectFirst("img[src*=/wp-content/uploads/]")
            )?.attr("src")?.takeIf { it.startsWith("http") }

        // Ambil synopsis dari konten deskripsi sebenarnya.
        val synopsisParagraphs = doc.select(".entry-content p, .desc p")
            .map { it.text().trim() }
            .filter { it.isNotBlank() && !it.startsWith("Download", ignoreCase = true) }
            .joinToString("\n\n")
            .takeIf { it.isNotBlank() }

        val details = linkedMapOf<String, String>()
        val infoRows = doc.select("div.border-b")

        infoRows.forEach { row ->
            val spans = row.select("> span")
            if (spans.size >= 2) {
                val key = spans[0].text().trim().lowercase()
                val value = spans[1].text().trim()
                if (key.isNotBlank() && value.isNotBlank()) {
                    details[key] = value
                }
            }
        }

        val score = doc.selectFirst("[itemprop=ratingValue]")?.text()?.trim()
            ?: doc.select("span").firstOrNull { it.text().trim().matches(Regex("")) }
                ?.text()
                ?.trim()

        // Prefer the genre section; fall back to the whole body.
        val genrePool = doc.selectFirst(".genre-info") ?: doc.body()
        val genres = mutableListOf<Genre>()
        val genreSeen = linkedSetOf<String>()
        genrePool.select("a[href*=/genre/]").forEach { a ->
            if (genres.size >= 8) return@forEach
            val name = a.text().trim()
            val href = a.absUrl("href").ifBlank { a.attr("href") }
            val genreId = href.substringAfter("/genre/").trim(*charArrayOf())
            if (name.isNotBlank() && genreId.isNotBlank() && genreSeen.add(genreId)) {
                genres.add(Genre(genreName = name, genreId = genreId, genreLink = href))
            }
        }

        val episodes = mutableListOf<EpisodeItem>()
        val seen = linkedSetOf<String>()
        doc.select("a[href*=episode]").forEach { a ->
            val href = a.absUrl("href").ifBlank { a.attr("href") }
            if ((href.contains("samehadaku", true) || href.startsWith("/")) && !href.contains("/batch/", true)) {
                val episodeSlug = extractEpisodeSlug(href)
                if (episodeSlug.isBlank() || !seen.add(episodeSlug)) return@forEach

                // Use the longest label among links with the same href; otherwise the
                // link text, or the slug when the text is blank.
                val rawText = a.text().trim()
                val labelCandidates = doc.select("a[href=\"${a.attr("href")}\"]")
                    .map { it.text().trim() }
                    .filter { it.length > 3 }
                val fullLabel = labelCandidates.maxByOrNull { it.length }
                    ?: rawText.ifBlank { episodeSlug.removePrefix(ID_PREFIX).replace("-", " ") }

                val number = Regex("(?i)(Episode\\s*\\d+(?:\\.\\d+)?)")
                    .find(fullLabel)?.groupValues?.get(1) ?: fullLabel
                val releaseInfo = a.parent()?.selectFirst("span.text-xs, .date")?.text()?.trim()
                episodes.add(
                    EpisodeItem(
                        title = number,
                        id = episodeSlug,
                        link = href,
                        uploadedOn = releaseInfo,
                    ),
                )
            }
        }

        return DetailResponse(
            thumb = poster,
            animeId = "$ID_PREFIX$slug",
            synopsis = synopsisParagraphs,
            title = title,
            japanese = details["japanese"],
            score = score,
            producer = details["source"],
            type = details["type"] ?: "",
            status = details["status"] ?: "Ongoing",
            totalEpisode = episodes.size.takeIf { it > 0 }?.toString(),
            duration = details["duration"],
            releaseDate = details["released"],
            studio = details["studio"],
            genreList = genres.takeIf { it.isNotEmpty() },
            episodeList = episodes.takeIf { it.isNotEmpty() },
            null,
        )
    }

    private data class SameTvStreams(
        val hls1080: String? = null,
        val hls720: String? = null,
        val hls360: String? = null,
        val hlsMaster: String? = null,
    )

    private suspend fun resolveSameTvEmbed(embedUrl: String, referer: String?): SameTvStreams? =
        withContext(Dispatchers.IO) {
            try {
                val html = fetchHtml(embedUrl, referer = referer)
                val streamPaths = ArrayList<String>()
                val pattern = Regex("")
                pattern.findAll(html.replace("\\/", "/")).forEach { match ->
                    val path = match.value
                    if (path !in streamPaths) {
                        streamPaths.add(path)
                    }
                }
                if (streamPaths.isEmpty()) return@withContext null
                SameTvStreams(
                    hls1080 = streamPaths.firstOrNull { it.contains("") },
                    hls720 = streamPaths.firstOrNull { it.contains("") },
                    hls360 = streamPaths.firstOrNull { it.contains("") },
                    hlsMaster = streamPaths.firstOrNull { it.endsWith("master.m3u8") },
                )
            } catch (e: Exception) {
                null
            }
        }

    private suspend fun resolveFiledonEmbed(embedUrl: String, referer: String?): String? =
        withContext(Dispatchers.IO) {
            try {
                val html = fetchHtml(embedUrl, referer = referer)
                val match = Regex("data-page=\"([^\"]+)\"").find(html) ?: return@withContext null
                val json = JSONObject(Parser.unescapeEntities(match.groupValues[1], false))
                val url = json.optJSONObject("props")?.optString("url", "")
                url?.takeIf { it.startsWith("http") }
            } catch (e: Exception) {
                null
            }
        }

    override suspend fun getEpisodeDetail(episodeId: String): EpisodeDetailResponse {
        val slug = episodeId.removePrefix(ID_PREFIX).trim(*charArrayOf())
        val base = getBaseUrl()
        val doc = fetchDoc("$slug/")
        val html = doc.html()
        val title = cleanTitle(doc.selectFirst("")?.text()?.trim() ?: "")
            .ifBlank { slug.replace("-", " ") }

        val normalized = Parser.unescapeEntities(html, false)
        val sameTvUrls = Regex("https://sametv\\.online/embed/[a-zA-Z0-9]+")
            .findAll(normalized)
            .map { it.value }
            .distinct()
            .toList()
        val filedonUrls = Regex("https://filedon\\.co/embed/[a-zA-Z0-9]+")
            .findAll(normalized)
            .map { it.value }
            .distinct()
            .toList()

        val sameTvStreams = sameTvUrls.firstOrNull()?.let { primarySame ->
            resolveSameTvEmbed(primarySame, referer = base)
        }

        val mirror360 = mutableListOf<MirrorItem>()
        val mirror480 = mutableListOf<MirrorItem>()
        val mirror720 = mutableListOf<MirrorItem>()

        sameTvStreams?.let { streams ->
            streams.hls720?.let { mirror720.add(MirrorItem(host = "", id = it)) }
            streams.hls1080?.let { mirror720.add(MirrorItem(host = "", id = it)) }
            streams.hlsMaster?.let { mirror720.add(MirrorItem(host = "SameTV Auto ABR", id = it)) }
            streams.hls360?.let { mirror360.add(MirrorItem(host = "", id = it)) }
        }

        if (sameTvUrls.size > 1) {
            mirror720.add(MirrorItem(host = "", id = sameTvUrls[1]))
        }

        val mainStream = if (sameTvStreams != null) {
            sameTvStreams.hls720
                ?: sameTvStreams.hlsMaster
                ?: sameTvStreams.hls1080
                ?: sameTvStreams.hls360
        } else {
            filedonUrls.firstOrNull()?.let { filedonEmbed ->
                resolveFiledonEmbed(filedonEmbed, referer = base)
                    ?.also { direct -> mirror720.add(MirrorItem(host = "Filedon R2 HD", id = direct)) }
            }
        }

        // With SameTV streams available, the Filedon embed is kept as an extra mirror.
        filedonUrls.firstOrNull()?.let { filedonEmbed ->
            if (sameTvStreams != null) {
                mirror720.add(MirrorItem(host = "Filedon R2 HD", id = filedonEmbed))
            }
        }

        return EpisodeDetailResponse(
            title = title,
            id = "$ID_PREFIX$slug",
            linkStream = mainStream,
            mirror1 = mirror360.takeIf { it.isNotEmpty() }?.let { MirrorQuality("", it) },
            mirror2 = mirror480.takeIf { it.isNotEmpty() }?.let { MirrorQuality("", it) },
            mirror3 = mirror720.takeIf { it.isNotEmpty() }?.let { MirrorQuality("", it) },
            quality = null,
            downloadLinks = null,
        )
    }

    override suspend fun getMirrorStream(mirrorId: String): MirrorResponse {
        val base = getBaseUrl()
        val direct = when {
            mirrorId.contains("", ignoreCase = true) ||
                mirrorId.contains("r2.cloudflarestorage.com", ignoreCase = true) ->
                mirrorId

            mirrorId.contains("sametv.online/embed/", ignoreCase = true) -> {
                val streams = resolveSameTvEmbed(mirrorId, referer = base)
                streams?.hls720 ?: streams?.hlsMaster ?: streams?.hls1080 ?: streams?.hls360
            }

            mirrorId.contains("filedon.co/embed/", ignoreCase = true) ->
                resolveFiledonEmbed(mirrorId, referer = base)

            else -> mirrorId
        }

        return MirrorResponse(
            title = "Samehadaku",
            id = mirrorId,
            streamLink = direct,
            linkStream = direct,
        )
    }

    companion object {
        const val ID_PREFIX = "samehadaku:"

        @Volatile
        private var cachedDomain: String = ""

        private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 13; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Mobile Safari/537.36"
    }
}
