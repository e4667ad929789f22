package com.zenveno.app.data.remote

import android.util.Base64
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
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser

@Singleton
class AnoboyDirectScraper @Inject constructor(
    internal val okHttpClient: OkHttpClient,
    private val remoteConfigRepository: RemoteConfigRepository,
) : AnimeDataSource {

    override suspend fun getHome(): HomeResponse = coroutineScope {
        val base = getBaseUrl()
        val liveHomepageDeferred = async { parseHomepageEpisodeCards(fetchDocument(base), base) }
        val ongoingListDeferred = async {
            parseBsArticles(fetchDocument("${base}anime/?status=ongoing&order=update&page=1", referer = base))
                .map {
                    AnimeOngoing(
                        it.displayTitle,
                        it.id,
                        it.thumb.orEmpty(),
                        it.episode.orEmpty(),
                        null,
                        null,
                        "${base}anime/${it.id.removePrefix(ID_PREFIX)}/",
                    )
                }
        }
        val completedDeferred = async {
            fetchCompletedList(base)
        }
        val featuredDeferred = async {
            parseBsArticles(fetchDocument("${base}anime/?status=ongoing&order=popular&page=1", referer = base))
                .map {
                    AnimeOngoing(
                        it.displayTitle,
                        it.id,
                        it.thumb.orEmpty(),
                        it.episode.orEmpty(),
                        it.score,
                        null,
                        "${base}anime/${it.id.removePrefix(ID_PREFIX)}/",
                    )
                }
        }
        val liveHomepage = liveHomepageDeferred.await()
        val latestItems = (liveHomepage + ongoingListDeferred.await())
            .distinctBy { it.id }
            .take(28)
        val completedItems = completedDeferred.await()
        val featuredItems = featuredDeferred.await()
        val popularItems = if (featuredItems.isEmpty()) latestItems.take(6) else featuredItems

        HomeResponse(
            if (latestItems.isEmpty() && completedItems.isEmpty()) "error" else "success",
            HomeData(
                latestItems,
                completedItems,
                popularItems,
            ),
        )
    }

    override suspend fun getOngoingAnimeList(page: Int): AnimeListResponse {
        val base = getBaseUrl()
        val doc = fetchDocument("${base}anime/?status=ongoing&order=update&page=$page", referer = base)
        val items = parseBsArticles(doc)
        return AnimeListResponse(if (items.isNotEmpty()) "success" else "error", items)
    }

    override suspend fun getCompletedAnimeList(page: Int): AnimeListResponse {
        val base = getBaseUrl()
        val doc = fetchDocument("${base}anime/?status=completed&order=update&page=$page", referer = base)
        val items = parseBsArticles(doc)
        return AnimeListResponse(if (items.isNotEmpty()) "success" else "error", items)
    }

    override suspend fun searchAnime(query: String): SearchResponse {
        val base = getBaseUrl()
        val encoded = URLEncoder.encode(query.trim(), "UTF-8")
        val doc = fetchDocument(base + "" + encoded, referer = base)

        val items = doc.select(".absearch-grid a.abch-card").mapNotNull { a ->
            val href = a.attr("href")
            if (!href.contains("/anime/")) return@mapNotNull null
            val id = href.toAnimeId()
            if (id.isBlank()) return@mapNotNull null
            val title = a.selectFirst("")?.text()?.trim()?.ifBlank { null }
                ?: a.attr("title").trim()
            if (title.isBlank()) return@mapNotNull null
            SearchItem(
                title,
                id,
                a.extractImageUrl(),
                null,
                null,
                null,
            )
        }.ifEmpty {
            parseBsArticles(doc).map { item ->
                SearchItem(
                    item.displayTitle,
                    item.id,
                    item.thumb,
                    item.episode,
                    item.score,
                    null,
                )
            }
        }

        return SearchResponse("success", items.distinctBy { it.id })
    }

    override suspend fun getGenres(): GenreListResponse {
        val base = getBaseUrl()
        val doc = fetchDocument("${base}anime/?order=update", referer = base)
        val genres = mutableListOf<GenreItem>()
        doc.select("input[name=genre[]]").forEach { input ->
            val id = input.attr("value").trim()
            val name = doc.selectFirst("label[for=${input.attr("")}]")?.text()?.trim()
                ?: input.nextElementSibling()?.text()?.trim()
                ?: id.replace("-", " ").replaceFirstChar { it.uppercase() }
            if (id.isNotBlank() && name.isNotBlank()) {
                genres.add(GenreItem(name, id, "${base}anime/?genre[]=$id&order=update", null))
            }
        }
        return GenreListResponse(genres.distinctBy { it.id })
    }

    override suspend fun getAnimeByGenre(genreId: String, genreName: String, page: Int): AnimeListResponse {
        val base = getBaseUrl()
        val slug = genreId.trim().lowercase().replace(" ", "-")
        val doc = fetchDocument(
            "${base}anime/?genre[]=$slug&order=update&page=$page",
            referer = base,
        )
        val items = parseBsArticles(doc)
        return AnimeListResponse(if (items.isNotEmpty()) "success" else "error", items)
    }

    override suspend fun getAnimeDetail(animeId: String): DetailResponse {
        val base = getBaseUrl()
        val slug = animeId.removePrefix(ID_PREFIX).trim('/')
        val url = "${base}anime/$slug/"
        val doc = fetchDocument(url, referer = base)

        val title = doc.selectFirst("section.abep-information h1, main h1, h1")?.text()?.trim()
            ?.ifBlank { null }
            ?: slug.replace("-", " ").replaceFirstChar { it.uppercase() }

        val thumbCard = doc.selectFirst(".abseries-grid a.abch-card")
        val image = thumbCard?.extractImageUrl()?.ifBlank { null }
            ?: doc.selectFirst("meta[property=og:image]")?.attr("content")?.trim().orEmpty()

        val infoValue = doc.selectFirst("section.abep-information p:has(strong)")
            ?.text()?.trim().orEmpty()
            .let { text ->
                if (text.contains("")) text.substringAfter("").trim() else ""
            }

        var studio = ""
        var status = "Ongoing"
        val genres = mutableListOf<Genre>()
        doc.select("section.abep-information table tr, table tr").forEach { row ->
            val label = row.selectFirst("")?.text()?.trim()?.lowercase().orEmpty()
            val value = row.selectFirst("") ?: return@forEach
            when {
                label.contains("studio") -> {
                    val text = value.text().trim()
                    if (text.isNotBlank()) studio = text
                }
                label.contains("status") -> {
                    val text = value.text().trim()
                    if (text.isNotBlank()) status = text
                }
                label.contains("genre") -> {
                    value.select("").forEach { link ->
                        val name = link.text().trim()
                        val genreId = link.attr("href").trimEnd('/').substringAfterLast('/')
                            .ifBlank { name.lowercase().replace(" ", "-") }
                        if (name.isNotBlank()) {
                            genres.add(Genre(name, genreId, link.attr("href")))
                        }
                    }
                }
            }
        }

        val episodes = doc.select(".abseries-grid a.abch-card.abch-episode, .abseries-grid a.abch-card")
            .mapNotNull { card ->
                val href = card.attr("href")
                if (href.isBlank() || href.contains("/anime/")) return@mapNotNull null
                val episodeId = href.toEpisodeId()
                if (episodeId.isBlank()) return@mapNotNull null
                val epTitle = card.selectFirst("")?.text()?.trim()?.ifBlank { null }
                    ?: card.attr("title").trim()
                if (epTitle.isBlank()) return@mapNotNull null
                EpisodeItem(
                    epTitle,
                    episodeId,
                    href,
                    card.selectFirst(".abch-time")?.text()?.trim(),
                )
            }
            .distinctBy { it.id }

        // Deskripsi hanya dipakai bila cukup panjang (lebih dari 20 karakter).
        val synopsis = doc.selectFirst(".entry-content p, .sinopsis, .desc")?.text()?.trim()
            ?.takeIf { it.length > 20 }
            .orEmpty()

        return DetailResponse(
            image,
            "$ID_PREFIX$slug",
            synopsis,
            title,
            infoValue,
            null,
            studio,
            "",
            status,
            episodes.size.takeIf { it > 0 }?.toString() ?: status,
            "",
            "",
            studio,
            genres.distinctBy { it.genreId },
            episodes,
            null,
        )
    }

    override suspend fun getEpisodeDetail(episodeId: String): EpisodeDetailResponse {
        val base = getBaseUrl()
        val slug = episodeId.removePrefix(ID_PREFIX).trim('/')
        val url = if (slug.startsWith("http")) slug else "$base$slug/"
        val html = fetchHtml(url, referer = base)
        val doc: Document = Jsoup.parse(html, url)

        val title = doc.selectFirst("")?.text()?.trim()
            ?.ifBlank { null }
            ?: doc.selectFirst("meta[property=og:title]")?.attr("content")?.trim()
            ?: "Episode"

        val bloggerUrls = linkedSetOf<String>()
        val embedUrls = linkedSetOf<String>()

        doc.select("iframe[src]").forEach { frame ->
            collectEmbedUrl(bloggerUrls, embedUrls, frame.attr("src"))
        }
        doc.select("select.mirror option[value]").forEach { opt ->
            val raw = opt.attr("value").trim()
            if (raw.isBlank()) return@forEach
            runCatching {
                val decoded = String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8)
                Regex("""https?://(?:[\w-]+\.)?blogger\.com/video\.g\?token=[^"'\s<>\\]+""").findAll(decoded).forEach {
                    bloggerUrls.add(it.value)
                }
                Regex("""src=["'](https?://[^"'\s<>]+)["']""", RegexOption.IGNORE_CASE).findAll(decoded).forEach {
                    collectEmbedUrl(bloggerUrls, embedUrls, it.groupValues[1])
                }
            }
        }
        Regex("""https?://(?:[\w-]+\.)?blogger\.com/video\.g\?token=[^"'\s<>\\]+""").findAll(html).forEach {
            bloggerUrls.add(it.value)
        }

        val high = mutableListOf<MirrorItem>()
        val medium = mutableListOf<MirrorItem>()
        val low = mutableListOf<MirrorItem>()

        for ((index, bloggerUrl) in bloggerUrls.take(3).withIndex()) {
            extractBloggerStreams(bloggerUrl, referer = url).forEach { (quality, streamUrl) ->
                val label = "GoogleVideo $quality #${index + 1}"
                if (quality == "") {
                    if (high.isEmpty()) high.add(MirrorItem(label, streamUrl))
                } else if (quality == "") {
                    if (medium.isEmpty()) medium.add(MirrorItem(label, streamUrl))
                } else if (low.isEmpty()) {
                    low.add(MirrorItem(label, streamUrl))
                }
            }
            if (high.isNotEmpty()) break
        }

        val pixelRegex = Regex("", RegexOption.IGNORE_CASE)
        doc.select(".abep-download-row").forEach { row ->
            val quality = row.selectFirst("strong")?.text()?.trim().orEmpty()
            row.select("a[href*=pixeldrain.com]").forEach { link ->
                val href = link.attr("href")
                val fileId = pixelRegex.find(href)?.groupValues?.get(1) ?: return@forEach
                val directUrl = "https://pixeldrain.com/api/file/$fileId"
                val label = "$quality ${link.attr("aria-label")}"
                when {
                    label.contains("1080") -> {
                        if (high.isEmpty()) high.add(MirrorItem("Pixeldrain 1080p", directUrl))
                    }
                    label.contains("720") -> {
                        if (high.isEmpty()) high.add(MirrorItem("Pixeldrain 720p", directUrl))
                    }
                    label.contains("480") -> {
                        if (medium.isEmpty()) medium.add(MirrorItem("Pixeldrain 480p", directUrl))
                    }
                    label.contains("360") -> {
                        if (low.isEmpty()) low.add(MirrorItem("Pixeldrain 360p", directUrl))
                    }
                    high.isEmpty() -> high.add(MirrorItem("Pixeldrain 720p", directUrl))
                }
            }
        }

        if (high.isEmpty() && medium.isEmpty() && low.isEmpty()) {
            for ((index, embed) in embedUrls.take(3).withIndex()) {
                extractPackedEmbedStreams(embed, referer = url).forEach { (label, streamUrl) ->
                    val name = "Mirror $label #${index + 1}"
                    when {
                        label.contains("1080") || label.contains("720") -> {
                            if (high.isEmpty()) high.add(MirrorItem(name, streamUrl))
                        }
                        label.contains("480") -> {
                            if (medium.isEmpty()) medium.add(MirrorItem(name, streamUrl))
                        }
                        label.contains("360") -> {
                            if (low.isEmpty()) low.add(MirrorItem(name, streamUrl))
                        }
                        low.isEmpty() && !label.contains("192") && !label.contains("240") ->
                            low.add(MirrorItem(name, streamUrl))
                    }
                }
                if (high.isNotEmpty() || medium.isNotEmpty() || low.isNotEmpty()) break
            }
        }

        val defaultId = high.firstOrNull()?.id
            ?: medium.firstOrNull()?.id
            ?: low.firstOrNull()?.id
            ?: "-"

        return EpisodeDetailResponse(
            title,
            "$ID_PREFIX$slug",
            defaultId,
            MirrorQuality("", low).takeIf { low.isNotEmpty() },
            MirrorQuality("", medium).takeIf { medium.isNotEmpty() },
            MirrorQuality("", high).takeIf { high.isNotEmpty() },
            null,
            emptyList(),
        )
    }

    override suspend fun getMirrorStream(mirrorId: String): MirrorResponse =
        MirrorResponse(
            "Direct",
            mirrorId,
            mirrorId,
            mirrorId,
        )

    override suspend fun getSchedule(): ScheduleResponse = coroutineScope {
        val base = getBaseUrl()
        val scheduleDocDeferred = async {
            fetchDocument("${base}schedule/", referer = base)
        }
        val homeThumbsDeferred = async {
            fetchDocument(base).select("a.abch-card:not(.abch-episode)").map { card ->
                Triple(
                    card.attr("href").toAnimeId(),
                    card.selectFirst("")?.text()?.trim().orEmpty(),
                    card.extractImageUrl(),
                )
            }
        }
        val ongoingPage1Deferred = async {
            parseBsArticles(fetchDocument("${base}anime/?status=ongoing&order=update&page=1", referer = base))
                .map { Triple(it.id, it.displayTitle, it.thumb.orEmpty()) }
        }
        val ongoingPage2Deferred = async {
            parseBsArticles(fetchDocument("${base}anime/?status=ongoing&order=update&page=2", referer = base))
                .map { Triple(it.id, it.displayTitle, it.thumb.orEmpty()) }
        }

        val doc = scheduleDocDeferred.await()
        val byId = LinkedHashMap<String, String>()
        val byTitle = LinkedHashMap<String, String>()

        val thumbSources = homeThumbsDeferred.await() + ongoingPage1Deferred.await()
        for ((id, title, thumb) in thumbSources + ongoingPage2Deferred.await()) {
            if (id.isNotBlank()) byId.putIfAbsent(id, thumb)
            val key = title.normalizeTitleKey()
            if (key.length >= 3) byTitle.putIfAbsent(key, thumb)
        }

        val dayNames = mapOf(
            "monday" to "Senin",
            "tuesday" to "Selasa",
            "wednesday" to "Rabu",
            "thursday" to "Kamis",
            "friday" to "Jumat",
            "saturday" to "Sabtu",
            "sunday" to "Minggu",
        )

        val schedules = doc.select("section.abep-information").mapNotNull { section ->
            val dayRaw = section.selectFirst("")?.text()?.trim().orEmpty()
            val day = dayNames[dayRaw.lowercase()] ?: dayRaw
            if (day.isBlank()) return@mapNotNull null
            val animeList = section.select("ul.abmenu-names li a[href]").mapNotNull { li ->
                val href = li.attr("href")
                val animeId = href.toAnimeId()
                val name = li.text().trim()
                if (animeId.isBlank() || name.isBlank()) return@mapNotNull null
                ScheduleAnimeItem(
                    name,
                    animeId,
                    href,
                    byId[animeId] ?: byTitle[name.normalizeTitleKey()],
                )
            }.distinctBy { it.id }
            if (animeList.isEmpty()) null else ScheduleItem(day, animeList)
        }

        ScheduleResponse(schedules)
    }

    private suspend fun getBaseUrl(): String {
        runCatching { remoteConfigRepository.refreshIfNeeded() }
        val resolved = remoteConfigRepository.getServerEntry(PROVIDER_ID)?.baseUrl
            ?.takeIf { it.startsWith("http") }
        if (resolved != null) {
            val normalized = if (resolved.endsWith("/")) resolved else "$resolved/"
            cachedDomain = normalized
            return normalized
        }
        // Jika konfigurasi tidak memberi URL yang valid, pakai domain terakhir yang tersimpan.
        if (!cachedDomain.startsWith("http")) {
            throw IOException("Server 2 belum tersedia dari konfigurasi AuraNime.")
        }
        return cachedDomain
    }

    private suspend fun fetchHtml(url: String, referer: String? = null): String =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url)
                .addHeader("User-Agent", USER_AGENT)
                .addHeader("Accept", "text/html,application/xhtml+xml")
                .apply { referer?.let { addHeader("Referer", it) } }
                .build()
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $url")
                response.body?.string().orEmpty()
            }
        }

    internal suspend fun fetchDocument(url: String, referer: String? = null): Document {
        val html = fetchHtml(url, referer)
        return Jsoup.parse(html, url)
    }

    private fun Element.extractImageUrl(): String {
        val img = selectFirst("img") ?: return ""
        return listOf(
            img.attr("data-src"),
            img.attr("data-lazy-src"),
            img.attr("data-original"),
            img.attr("src"),
        ).firstOrNull { it.isNotBlank() && !it.startsWith("data:") }
            .orEmpty()
            .trim()
    }

    private fun String.toAnimeId(): String {
        val raw = substringBefore("?").substringBefore("#").trimEnd('/')
        val slug = when {
            raw.contains("/anime/") -> raw.substringAfter("/anime/").trim('/')
            else -> raw.substringAfterLast('/').trim('/')
        }
        return if (slug.isNotBlank()) "$ID_PREFIX$slug" else ""
    }

    private fun String.toEpisodeId(): String {
        val raw = substringBefore("?").substringBefore("#").trimEnd('/')
        val slug = raw.substringAfterLast('/').trim('/')
        return if (slug.isNotBlank()) "$ID_PREFIX$slug" else ""
    }

    internal fun parseBsArticles(doc: Document): List<AnimeListItem> =
        doc.select("article.bs").mapNotNull { article ->
            val anchor = article.selectFirst("a[href]") ?: return@mapNotNull null
            val href = anchor.attr("href")
            if (!href.contains("/anime/")) return@mapNotNull null
            val id = href.toAnimeId()
            if (id.isBlank()) return@mapNotNull null
            val title = article.selectFirst("")?.ownText()?.trim()?.ifBlank { null }
                ?: anchor.attr("title").trim()
            if (title.isBlank()) return@mapNotNull null
            AnimeListItem(
                title,
                title,
                id,
                article.extractImageUrl(),
                article.selectFirst("")?.text()?.trim().orEmpty()
                    .ifBlank { article.selectFirst(".typez")?.text()?.trim().orEmpty() },
                null,
                null,
                null,
                null,
            )
        }.distinctBy { it.id }

    internal fun parseHomepageEpisodeCards(doc: Document, base: String): List<AnimeOngoing> =
        doc.select("a.abch-card.abch-episode").mapNotNull { card ->
            val href = card.attr("href").trim()
            if (href.isBlank() || href.contains("/anime/")) return@mapNotNull null

            val rawTitle = card.selectFirst("")?.text()?.trim()?.ifBlank { null }
                ?: card.attr("title").trim()
            if (rawTitle.isBlank()) return@mapNotNull null

            val slug = href
                .substringBefore("?")
                .substringBefore("#")
                .trimEnd('/')
                .substringAfterLast('/')
            val seriesSlug = slug
                .replace(Regex("""-episode-\d+.*$""", RegexOption.IGNORE_CASE), "")
                .replace(Regex("""-subtitle-indonesia$""", RegexOption.IGNORE_CASE), "")
                .replace(Regex("""-sub-indo$""", RegexOption.IGNORE_CASE), "")
                .trim('/')
            if (seriesSlug.isBlank()) return@mapNotNull null

            val epLabel = Regex("").find(rawTitle)?.groupValues?.get(1)
                ?.let { "Episode $it" } ?: "Update"
            val title = rawTitle
                .replace(Regex(""), "")
                .replace(Regex("""(?i)\s*subtitle\s*indonesia.*$"""), "")
                .trim()
                .ifBlank { rawTitle }

            AnimeOngoing(
                title,
                "$ID_PREFIX$seriesSlug",
                card.extractImageUrl(),
                epLabel,
                card.selectFirst(".abch-time")?.text()?.trim(),
                null,
                "${base}anime/$seriesSlug/",
            )
        }.distinctBy { it.id }

    private fun String.normalizeTitleKey(): String =
        lowercase().replace(Regex(""), "")

    private fun collectEmbedUrl(bloggerUrls: MutableSet<String>, embedUrls: MutableSet<String>, raw: String) {
        val url = raw.trim()
        if (url.isBlank() || !url.startsWith("http")) return
        when {
            url.contains("blogger.com/video.g", ignoreCase = true) -> bloggerUrls.add(url)
            url.contains("youtube.com") || url.contains("facebook.com") || url.contains("disqus.com") -> Unit
            else -> embedUrls.add(url)
        }
    }

    private suspend fun extractBloggerStreams(bloggerUrl: String, referer: String): List<Pair<String, String>> =
        try {
            val html = fetchHtml(bloggerUrl, referer = referer)
            val decoded = Parser.unescapeEntities(html, false)
                .replace("", "&")
                .replace("", "=")
                .replace("\\/", "/")
            val pattern = Regex("""https://[^"'\s<>\\]+googlevideo\.com/videoplayback[^"'\s<>\\]+""")
            val seen = linkedSetOf<String>()
            val results = mutableListOf<Pair<String, String>>()
            for (match in pattern.findAll(decoded)) {
                val stream = match.value.trimEnd('&')
                if (!stream.contains("itag=22") && !stream.contains("itag=18") && !stream.contains("itag=59") &&
                    !stream.contains("itag=78") && !stream.contains("mime=video")
                ) continue
                if (!seen.add(stream)) continue
                val quality = when {
                    stream.contains("itag=22") -> ""
                    !stream.contains("itag=59") && !stream.contains("itag=78") && stream.contains("itag=18") -> ""
                    else -> ""
                }
                results.add(quality to stream)
            }
            results
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }

    private suspend fun extractPackedEmbedStreams(embedUrl: String, referer: String): List<Pair<String, String>> =
        try {
            val html = fetchHtml(embedUrl, referer = referer)
            val results = mutableListOf<Pair<String, String>>()
            val seen = linkedSetOf<String>()
            val packedPattern = Regex(
                """eval\(function\(p,a,c,k,e,d\)\{.*?\}\('(.*?)',(\d+),(\d+),'(.*?)'\.split\('\|'\)\)\)""",
                RegexOption.DOT_MATCHES_ALL,
            )
            packedPattern.findAll(html).forEach { match ->
                val payload = match.groupValues[1]
                val base = match.groupValues[2].toIntOrNull() ?: 36
                val count = match.groupValues[3].toIntOrNull() ?: 0
                val symbols = match.groupValues[4].split("|")
                parseMediaFromScript(results, seen, unpackDeanEdwards(payload, base, count, symbols))
            }
            if (results.isEmpty()) parseMediaFromScript(results, seen, html)
            results
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }

    private fun parseMediaFromScript(
        results: MutableList<Pair<String, String>>,
        seen: MutableSet<String>,
        script: String,
    ) {
        Regex(
            "",
            RegexOption.IGNORE_CASE,
        ).findAll(script).forEach { match ->
            val file = match.groupValues[1]
            val label = match.groupValues[2]
            if (seen.add(file)) results.add(label to file)
        }
        if (results.isEmpty()) {
            Regex("", RegexOption.IGNORE_CASE)
                .findAll(script)
                .forEach { match ->
                    val file = match.value
                    if (!seen.contains(file) && !file.contains("vast") && !file.contains("")) {
                        seen.add(file)
                        results.add("" to file)
                    }
                }
        }
    }

    private fun unpackDeanEdwards(payload: String, radix: Int, count: Int, symtab: List<String>): String {
        fun encodeBase(value: Int): String {
            if (value == 0) return "0"
            val digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            val sb = StringBuilder()
            var n = value
            while (n > 0) {
                sb.append(digits[n % radix])
                n /= radix
            }
            return sb.reverse().toString()
        }

        var source = payload
        for (index in count - 1 downTo 0) {
            val replacement = symtab.getOrNull(index).orEmpty()
            if (replacement.isEmpty()) continue
            val key = encodeBase(index)
            source = source.replace(
                Regex("" + Regex.escape(key) + ""),
                Regex.escapeReplacement(replacement),
            )
        }
        return source
    }

    companion object {
        const val ID_PREFIX = "anoboy:"
        private const val PROVIDER_ID = "anoboy"
        private const val USER_AGENT =
            "Mozilla/5.0 (Linux; Android 13; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Mobile Safari/537.36"

        @Volatile
        private var cachedDomain: String = ""
    }
}
