/*
 * Turns a free-form anime title into a MyAnimeList id, then fetches skip timestamps for one
 * episode from AniSkip and picks the one interval a skip button should use. getIntroSkipInterval
 * calls getMalId first. getMalId cleans the title, builds up to three search variants, tries them
 * against the AniList GraphQL endpoint and falls back once to Jikan. This singleton keeps ids and
 * interval lists in concurrent maps, storing only positive ids and non-empty lists, so a miss is
 * retried on the next call. Every blocking OkHttp call runs inside Dispatchers.IO.
 */
package com.zenveno.app.data.remote

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Fetches MAL ID dari AniList, lalu query AniSkip API untuk timestamp OP/MIXED-OP/RECAP.
 * Semua query IO diletakkan di Dispatchers.IO agar tidak memblokir thread utama.
 */
@Singleton
class AniSkipManager @Inject constructor(
    private val okHttpClient: OkHttpClient
) {

    private val gson = Gson()

    /**
     * Client dengan timeout pendek untuk request AniList, Jikan, dan AniSkip.
     */
    private val fastClient: OkHttpClient by lazy {
        // newBuilder keeps the injected client's settings and only shortens the connect and read
        // timeouts, so a stalled lookup fails within seconds and ends in the callers' catch
        // blocks.
        okHttpClient.newBuilder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build()
    }

    // Cache MAL ID per judul yang sudah dibersihkan agar request ke AniList tidak diulang berlebihan.
    private val malIdCache = ConcurrentHashMap<String, Int>()

    // Cache intervals per "malId:episodeNumber" supaya retry/restore tidak refetch.
    private val skipIntervalsCache = ConcurrentHashMap<String, List<SkipInterval>>()

    /**
     * Returns a positive MAL id or null, keyed by the cleaned title, so raw titles that differ
     * only in tags, episode text or subtitle notes share one cache entry.
     */
    suspend fun getMalId(animeTitle: String): Int? = withContext(Dispatchers.IO) {
        val cacheKey = cleanAnimeTitle(animeTitle)
        // A title made only of noise, such as bracket tags alone, leaves no key and is never sent
        // to either API.
        if (cacheKey.isBlank()) return@withContext null

        malIdCache[cacheKey]?.let { return@withContext it }

        // Strategi utama: coba beberapa variasi judul ke AniList dulu agar idMal tetap spesifik.
        // Jika AniList tidak menemukan atau terkena rate-limit, fallback ke Jikan sekali dengan kandidat pertama.
        val searchCandidates = buildSearchCandidates(animeTitle)
        if (searchCandidates.isEmpty()) return@withContext null

        for (searchTitle in searchCandidates) {
            val aniListResult = queryAniListMalId(searchTitle)
            // An idMal of zero or below counts as not found, and the next variant is tried.
            if (aniListResult.first != null && aniListResult.first!! > 0) {
                malIdCache[cacheKey] = aniListResult.first!!
                return@withContext aniListResult.first
            }

            // A 429 stops the remaining AniList variants, while a null result or any other failure
            // moves on to the next one.
            if (aniListResult.second) {
                break
            }
        }

        // Jikan is asked once with the first variant, whether AniList was rate limited or found
        // nothing, and the return here leaves the whole withContext block with the id.
        queryJikanMalId(searchCandidates.first())?.takeIf { it > 0 }?.also { malId ->
            malIdCache[cacheKey] = malId
            return@withContext malId
        }

        null
    }

    /** Pair<MalId, isRateLimited> */
    private fun queryAniListMalId(searchTitle: String): Pair<Int?, Boolean> {
        // Network errors, timeouts and malformed JSON all come back as not found and not rate
        // limited, so getMalId keeps trying its other variants.
        return try {
            val query = """
                query SearchAnime(${'$'}search: String) {
                  Media(search: ${'$'}search, type: ANIME) {
                    idMal
                  }
                }
            """.trimIndent()

            // The title travels in GraphQL variables rather than the query text, so quotes or
            // symbols in it need no escaping.
            val json = gson.toJson(mapOf("query" to query, "variables" to mapOf("search" to searchTitle)))
            val body = json.toRequestBody("application/json".toMediaType())

            val request = Request.Builder()
                .url("https://graphql.anilist.co")
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("User-Agent", "AuraNime/1.0")
                .post(body)
                .build()

            fastClient.newCall(request).execute().use { response ->
                if (response.code == 429) return Pair(null, true)
                if (!response.isSuccessful) return Pair(null, false)

                val bodyStr = response.body?.string().orEmpty()
                val root = gson.fromJson(bodyStr, JsonObject::class.java)
                val media = root?.getAsJsonObject("data")?.getAsJsonObject("Media")
                val malId = media?.get("idMal")
                // A JSON null idMal is mapped to a null id rather than throwing on asInt.
                Pair(if (malId != null && !malId.isJsonNull) malId.asInt else null, false)
            }
        } catch (_: Exception) {
            Pair(null, false)
        }
    }

    private fun queryJikanMalId(searchTitle: String): Int? {
        return try {
            // URL-encoding keeps spaces, ampersands and non-ASCII characters of the title inside
            // the q parameter.
            val encoded = URLEncoder.encode(searchTitle, "UTF-8")
            val request = Request.Builder()
                .url("https://api.jikan.moe/v4/anime?q=$encoded&limit=1")
                .header("Accept", "application/json")
                .header("User-Agent", "AuraNime/1.0")
                .build()

            // With limit=1 only the top search hit is read, and its mal_id is taken without
            // comparing titles.
            fastClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                val bodyStr = response.body?.string().orEmpty()
                val root = gson.fromJson(bodyStr, JsonObject::class.java)
                val data = root?.getAsJsonArray("data")
                if (data == null || data.size() == 0) return null
                data[0].asJsonObject.get("mal_id")
                    ?.takeIf { !it.isJsonNull }
                    ?.asInt
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Ambil intro skip interval dari AniSkip.
     * Satu request memuat tipe op, mixed-op, dan recap sekaligus.
     */
    suspend fun getIntroSkipInterval(animeTitle: String, episodeNumber: Double): SkipInterval? = withContext(Dispatchers.IO) {
        // Without a MAL id there is nothing to ask AniSkip for, so a failed lookup ends here.
        val malId = getMalId(animeTitle) ?: return@withContext null
        // The key prints the Double as is, so episode 3 is stored under "malId:3.0" and 12.5 under
        // "malId:12.5".
        val cacheKey = "$malId:$episodeNumber"
        // A cache hit re-runs the same selection on the stored list and makes no request.
        skipIntervalsCache[cacheKey]?.let { return@withContext pickBestIntroInterval(it) }

        try {
            // Whole numbers are sent without a decimal part: 3.0 becomes "3", while 12.5 stays
            // "12.5".
            val epFormatted = if (episodeNumber % 1.0 == 0.0) "${episodeNumber.toInt()}" else "$episodeNumber"
            val url = "https://api.aniskip.com/v2/skip-times/$malId/$epFormatted?types=op&types=mixed-op&types=recap&episodeLength=0"

            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "AuraNime/1.0")
                .header("Accept", "application/json")
                .build()

            fastClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext null

                val bodyStr = response.body?.string().orEmpty()
                val root = gson.fromJson(bodyStr, JsonObject::class.java) ?: return@withContext null
                // Anything but an explicit found: true, including a missing flag, ends with null.
                if (root.get("found")?.asBoolean != true) return@withContext null

                val results = root.getAsJsonArray("results") ?: return@withContext null
                val intervals = mutableListOf<SkipInterval>()

                for (i in 0 until results.size()) {
                    val item = results[i].asJsonObject
                    val interval = item.getAsJsonObject("interval") ?: continue
                    // Entries missing the interval object or either time are skipped instead of
                    // failing the whole list.
                    val start = interval.get("startTime")?.asDouble ?: continue
                    val end = interval.get("endTime")?.asDouble ?: continue
                    // An entry without skipType is treated as an opening.
                    val skipType = item.get("skipType")?.asString ?: "op"
                    // AniSkip times are in seconds: start 85.5 and end 175.5 become 85500 and
                    // 175500 ms.
                    val startMs = (start * 1000L).toLong()
                    val endMs = (end * 1000L).toLong()
                    // Only segments longer than five seconds are kept, so 85500–175500 ms (90 s)
                    // passes while 10000–14000 ms (4 s) is dropped.
                    if (endMs > startMs + 5_000L) {
                        intervals += SkipInterval(startMs, endMs, skipType)
                    }
                }

                // Empty results are not cached, so an episode with no usable segment is requested
                // again next time.
                if (intervals.isNotEmpty()) {
                    skipIntervalsCache[cacheKey] = intervals
                }

                // This can still be null when every kept segment has some other type.
                pickBestIntroInterval(intervals)
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Type preference decides the winner, not list position, and within one type the first entry
     * from the response wins.
     */
    private fun pickBestIntroInterval(intervals: List<SkipInterval>): SkipInterval? {
        // Pilih yang paling aman untuk tombol skip intro: op > mixed-op > recap, selain itu null.
        return intervals.firstOrNull { it.skipType == "op" }
            ?: intervals.firstOrNull { it.skipType == "mixed-op" }
            ?: intervals.firstOrNull { it.skipType == "recap" }
    }

    /** Ekstrak nomor episode dari judul/id episode agar nilainya konservatif dan tidak false-positive. */
    fun extractEpisodeNumber(episodeTitle: String, episodeId: String): Double {
        // Bracket tags go first so numbers inside them cannot be read as the episode.
        val titleNoise = Regex("\\[.*?]").replace(episodeTitle, " ")
        val cleanTitle = Regex("""\(\s*\d{3,4}p\s*\)""", RegexOption.IGNORE_CASE).replace(titleNoise, " ").trim()
        // The first case-insensitive match wins, and dots, spaces, underscores or dashes may sit
        // between marker and number, so "Eps.07" gives 7.0 and "Episode 12.5" gives 12.5.
        val explicitRegex = Regex("""(?:episode|eps?|#)[.\s_-]*(\d+(?:\.\d+)?)""", RegexOption.IGNORE_CASE)

        explicitRegex.find(cleanTitle)?.groupValues?.get(1)?.toDoubleOrNull()?.let { return it }
        // A title that is only a number, such as "24", is taken as the episode itself.
        if (cleanTitle.matches(Regex("""^\d+(?:\.\d+)?$"""))) {
            cleanTitle.toDoubleOrNull()?.let { return it }
        }

        // The episode id is checked with the same marker pattern only after both title checks
        // fail.
        explicitRegex.find(episodeId)?.groupValues?.get(1)?.toDoubleOrNull()?.let { return it }

        // Fallback juga menolak angka kualitas video umum 360/480/720/1080
        // agar tidak dianggap nomor episode.
        return Regex("""\b(\d+(?:\.\d+)?)\b""")
            .findAll(cleanTitle)
            .mapNotNull { it.groupValues[1].toDoubleOrNull() }
            .filter { value ->
                val intVal = value.toInt()
                // For "Some Show 2 - 13" the numbers are 2 and 13 and the last one, 13, wins; 0,
                // 1080 or 2021 would be dropped, and with nothing left the result is 1.0.
                value > 0 && intVal <= 2000 && intVal !in setOf(360, 480, 720, 1080)
            }
            .filterNot { value -> value.toInt() in 1990..2035 } // hati-hati tahun rilis bukan nomor episode
            .toList()
            .lastOrNull()
            ?: 1.0
    }

    /** Bersihkan noise judul agar tidak mengganggu pencarian AniList/Jikan. */
    internal fun cleanAnimeTitle(raw: String): String {
        // Each step works on the previous result, so "[Tag] Some Show S2 Episode 5 Sub Indo"
        // becomes "Some Show Season 2".
        var title = raw
        title = title.replace(Regex("""\[.*?]|【.*?】"""), " ")
        title = title.replace(Regex("""\(\s*(?:sub\s*indo|subtitle\s*indonesia|bd|blu-?ray|uncensored|censored|tv|batch|dual\s*audio|ongoing|tamat|end|complete|\d{3,4}p)\s*\)""", RegexOption.IGNORE_CASE), " ")
        // Everything from the first subtitle, batch or full-episode marker to the end is cut,
        // taking any text after it too.
        title = title.replace(Regex("""(?i)\b(?:sub\s*indo(?:nesia)?|subtitle\s*indonesia|batch|full\s*episode)\b.*"""), "")
        // Likewise cuts from the first episode marker followed by digits to the end.
        title = title.replace(Regex("""(?i)\b(?:episode|eps?)\s*\d+.*"""), "")
        // Expanding a standalone S plus digits gives the "Season N" wording that
        // buildSearchCandidates searches for.
        title = title.replace(Regex("""(?i)\bS(\d+)\b""")) { m -> "Season ${m.groupValues[1]}" }
        // A separator left dangling after the cuts is removed, so "Some Show -" becomes "Some
        // Show".
        title = title.replace(Regex("""\s*[-:|/]\s*$"""), "")
        return title.replace(Regex("\\s+"), " ").trim()
    }

    /** Buat variasi query agar AniList bisa match judul panjang tanpa menyisakan episode/subtitle. */
    internal fun buildSearchCandidates(raw: String): List<String> {
        val cleaned = cleanAnimeTitle(raw)
        if (cleaned.isBlank()) return emptyList()

        // Only the first season or part phrase is kept, to re-add it to shortened variants that
        // would lose it.
        val seasonMatch = Regex("""(?i)\b(Season\s+\d+|\d+(?:nd|rd|th)\s+Season|Part\s+\d+)\b""").find(cleaned)
        val seasonText = seasonMatch?.value

        // Rapikan kandidat lalu tambahkan teks season bila belum ada di dalamnya.
        fun appendSeasonIfMissing(candidate: String): String {
            // Trailing punctuation is trimmed before appending, so "Some Show:" with "Season 2"
            // becomes "Some Show Season 2".
            val trimmed = candidate.trim().trimEnd('.', ':', '-', '|', '/')
            return if (seasonText != null && !trimmed.contains(seasonText, ignoreCase = true)) {
                "$trimmed $seasonText"
            } else {
                trimmed
            }
        }

        val withoutParens = cleaned
            .replace(Regex("""\(.*?\)"""), " ")
            .replace(Regex("[\"'\u201C\u201D\u2018\u2019]"), "")
            .replace(Regex("\\s+"), " ")
            .trim()

        // The part before the first ". ", ": ", " - ", " | " or " / " counts only with at least 8
        // characters and two words, so a short prefix such as "Re" is never sent alone.
        val mainTitle = withoutParens
            .split(Regex("""\s*(?:\.\s+|\.:\s*|:\s+|\s+-\s+|\s+\|\s+|\s+/\s+)"""))
            .firstOrNull()
            ?.trim()
            ?.takeIf { it.length >= 8 && it.split(" ").size >= 2 }
            ?.let { candidate -> appendSeasonIfMissing(candidate) }

        // Only titles of more than seven words get a six-word variant.
        val firstWordsTitle = withoutParens
            .split(" ")
            .filter { it.isNotBlank() }
            .takeIf { it.size > 7 }
            ?.take(6)
            ?.joinToString(" ")
            ?.let { candidate -> appendSeasonIfMissing(candidate) }

        val candidates = mutableListOf<String>()
        // Untuk judul panjang (lebih dari 85 karakter), judul utama diprioritaskan.
        if (cleaned.length > 85 && !mainTitle.isNullOrBlank()) {
            candidates += mainTitle
            if (firstWordsTitle != null) candidates += firstWordsTitle
            candidates += cleaned
        } else {
            candidates += cleaned
            if (!mainTitle.isNullOrBlank()) candidates += mainTitle
            if (withoutParens != cleaned && withoutParens.isNotBlank()) candidates += withoutParens
            if (firstWordsTitle != null) candidates += firstWordsTitle
        }

        // Normalizing before distinct merges equal variants, and take(3) caps AniList requests per
        // lookup at three; "Some Show Season 2: The Long Road" yields itself and "Some Show Season
        // 2".
        return candidates
            .map { it.replace(Regex("\\s+"), " ").trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .take(3)
    }
}
