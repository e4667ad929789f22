/*
 * Fetches anime listings, details, stream links and weekly schedules from a remote JSON API and
 * maps them into the app's response models behind AnimeDataSource. Every request goes through
 * makeGetRequest, which first resolves the API base through getBaseUrl and then sends a GET with
 * the proxy-secret and browser User-Agent headers. getBaseUrl reads a remote JSON config, caches
 * the result for an hour in companion state shared by all instances, and falls back to a built-in
 * default on failure. Gson parses each body into the internal Web* envelope classes at the bottom,
 * and the public methods turn those into models, filling blank fields with fixed fallback text.
 * Home, list, search and genre methods catch failures and return empty results, while
 * getAnimeDetail and getEpisodeDetail throw IOException to the caller.
 */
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * ZenveNoWebScraper - mengimplementasi AnimeDataSource langsung dari API ZenveNoWeb.com.
 *
 * Peta alur aplikasi:
 * - Home > Anime Ongoing: 3 hari terakhir (hari ini + 2 hari sebelumnya); hari ini hanya yang New,
 *   hari sebelumnya tanpa yang Tunda.
 * - Home > Rekomendasi Hot/Popular: dari /3/2/home/data ambil hot, kalau kurang ditambah popular,
 *   kalau kosong fallback ke anime ongoing.
 * - Home > Anime Tamat: FINISHED/COMPLETED saja, dari home data lalu explore movie.
 * - Halaman Ongoing: samakan logic 3 hari terakhir.
 * - Halaman Tamat: home data (halaman 1) + explore movie, filter FINISHED/COMPLETED.
 *
 * Domain:
 * - Domain diambil secara dinamis dari konfigurasi remote JSON.
 * - Cache domain remote selama 1 jam.
 * - Request memakai header proxy-secret dan User-Agent browser.
 */
@Singleton
class ZenveNoWebScraper @Inject constructor(
    private val okHttpClient: OkHttpClient
) : AnimeDataSource {

    /**
     * One Gson instance serves every parse below; each call passes its own TypeToken, so no
     * adapters are registered here.
     */
    internal val gson = Gson()

    /**
     * Sent as the x-proxy-secret header on every API request from makeGetRequest, but not on the
     * remote config request in getBaseUrl.
     */
    private val proxySecret = "YOUR_PROXY_SECRET"

    /**
     * Desktop browser User-Agent sent with each API request; the config request keeps the client's
     * default.
     */
    private val userAgent =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"

    /**
     * Companion state is shared by every instance of this class, so the domain cache survives even
     * if more than one scraper is created.
     */
    companion object {
        /**
         * Expected to return JSON holding an object named animeinweb with a string field baseUrl;
         * any other shape throws inside getBaseUrl and the default is used.
         */
        private const val REMOTE_CONFIG_URL =
                "https://remote-config.example/raw/"
        /**
         * Fallback base; it ends with a slash because makeGetRequest appends paths such as
         * 3/2/home/data with no leading slash.
         */
        private const val DEFAULT_BASE_URL = "https://animeinweb.com/api/proxy/"

        // Cache domain remote selama 1 jam.
        private const val CACHE_TTL_MS = 60 * 60 * 1000L
        /**
         * Starts as the default and is replaced only by a remote value that passed the http prefix
         * check.
         */
        @Volatile private var cachedDomain: String = DEFAULT_BASE_URL
        /**
         * Zero means the first getBaseUrl call always sees an expired cache and fetches the
         * config.
         */
        @Volatile private var lastFetchedAt: Long = 0L
    }

    // ========================================================================
    // Remote config + request
    // ========================================================================

    private suspend fun getBaseUrl(): String =
            withContext(Dispatchers.IO) {
                // Returns the cached domain while it is younger than CACHE_TTL_MS (3,600,000 ms);
                // otherwise it reads the remote config and stores the new base with its fetch
                // time. A failed or rejected fetch returns the default without touching
                // lastFetchedAt, so the next call tries the config again.
                val currentTime = System.currentTimeMillis()
                // Example: last fetch at t=1,000,000 and now t=4,000,000 gives 3,000,000 <
                // 3,600,000, so the cached value is returned with no network call.
                if (currentTime - lastFetchedAt < CACHE_TTL_MS) return@withContext cachedDomain

                return@withContext try {
                    // no-cache asks intermediaries not to serve a stale copy of the config.
                    val request =
                            Request.Builder()
                                    .url(REMOTE_CONFIG_URL)
                                    .header("Cache-Control", "no-cache")
                                    .build()

                    // use closes the response after the body is read; a missing body becomes an
                    // empty string, which JSONObject then rejects, landing in the catch.
                    val responseBody =
                            okHttpClient.newCall(request).execute().use { response ->
                                response.body?.string().orEmpty()
                            }

                    val json = JSONObject(responseBody)
                    // getJSONObject and getString throw when either key is missing or the wrong
                    // type, which also falls back to the default.
                    val active = json.getJSONObject("animeinweb").getString("baseUrl")
                    // Only an http prefix is checked; the value is stored as is, so it must end
                    // with a slash for the path concatenation in makeGetRequest to form a valid
                    // URL.
                    if (active.startsWith("http")) {
                        cachedDomain = active
                        lastFetchedAt = currentTime
                        android.util.Log.d("ZenveNoWebDomainConfig", "Domain aktif: $active")
                        active
                    } else {
                        // A rejected value is not cached and lastFetchedAt stays old, so this
                        // branch repeats on every request until a valid value arrives.
                        DEFAULT_BASE_URL
                    }
                } catch (e: Exception) {
                    android.util.Log.w(
                            "ZenveNoWebDomainConfig",
                            "Gagal fetch remote config: ${e.message}"
                    )
                    // Any parse or network error yields the default base without updating the
                    // cache timestamp.
                    DEFAULT_BASE_URL
                }
            }

    /**
     * Builds base plus path, appends query parameters and runs a blocking OkHttp call on the IO
     * dispatcher, returning the body text. It throws IOException for an unparsable URL, a non-2xx
     * status or a missing body, so each caller decides whether to swallow or propagate failures.
     */
    internal suspend fun makeGetRequest(
            path: String,
            queryParams: Map<String, String> = emptyMap()
    ): String =
            withContext(Dispatchers.IO) {
                // Resolved on every request, so a domain change from the remote config takes
                // effect within the cache window.
                val targetBaseUrl = getBaseUrl()
                // Plain string concatenation: a base ending in a slash plus 3/2/schedule/data
                // gives one path; toHttpUrlOrNull returns null for anything unparsable.
                val baseUrl =
                        (targetBaseUrl + path).toHttpUrlOrNull()
                                ?: throw IOException("Invalid URL path: $path")

                val urlBuilder = baseUrl.newBuilder()
                // addQueryParameter percent-encodes keys and values, so search keywords and genre
                // names with spaces are sent safely.
                queryParams.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value) }

                val request =
                        Request.Builder()
                                .url(urlBuilder.build())
                                .header("x-proxy-secret", proxySecret)
                                .header("User-Agent", userAgent)
                                .build()

                // use closes the response on both the success and error branches.
                okHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IOException("HTTP error: ${response.code} for path: $path")
                    }
                    // The body is read fully inside use because it cannot be read after the
                    // response is closed.
                    response.body?.string() ?: throw IOException("Empty response body")
                }
            }

    // ========================================================================
    // Helper
    // ========================================================================

    private fun getDayName(daysOffset: Int = 0): String {
        // Maps today shifted by daysOffset to the uppercase day names the schedule endpoint
        // accepts. Example: on a Monday, offset -1 adds -1 to DAY_OF_YEAR, giving Sunday and
        // "MINGGU"; Calendar rolls across month and year boundaries on its own.
        val calendar = Calendar.getInstance()
        // Offset 0 skips the add and reads the current day directly.
        if (daysOffset != 0) calendar.add(Calendar.DAY_OF_YEAR, daysOffset)
        // DAY_OF_WEEK is always one of the seven constants, so the else branch only satisfies the
        // when expression.
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "MINGGU"
            Calendar.MONDAY -> "SENIN"
            Calendar.TUESDAY -> "SELASA"
            Calendar.WEDNESDAY -> "RABU"
            Calendar.THURSDAY -> "KAMIS"
            Calendar.FRIDAY -> "JUMAT"
            Calendar.SATURDAY -> "SABTU"
            else -> "SENIN"
        }
    }

    // ========================================================================
    // Home
    // ========================================================================

    override suspend fun getHome(): HomeResponse =
            withContext(Dispatchers.IO) {
                // Builds three home sections: ongoing from three days of schedule data,
                // recommendations from hot then popular home data, and completed from finished
                // titles. Each section handles its own source failures, so one failing source
                // leaves the others filled.
                try {
                    // Used when an item has no day of its own.
                    val todayName = getDayName(0)
                    val ongoing = fetchThreeDaysOngoingItems()

                    // Caps the home ongoing row at 24; releaseDate prefers the day field and
                    // otherwise aired_start, and image stays null when the cover is blank so the
                    // UI can tell it is missing.
                    val ongoingList =
                            ongoing.take(24).map { (item, episodeLabel) ->
                                AnimeOngoing(
                                        title = item.title ?: "Tanpa Judul",
                                        id = item.id.orEmpty(),
                                        thumb = item.image_poster.orEmpty(),
                                        episode = episodeLabel,
                                        uploadedOn = item.day ?: item.aired_start.orEmpty(),
                                        dayUpdated = item.day ?: todayName,
                                        link = "",
                                        cover =
                                                item.image_cover.takeUnless { it.isNullOrBlank() }
                                )
                            }

                    val homeData =
                            try {
                                // limit=60 asks for up to 60 entries per home list.
                                val homeRaw = makeGetRequest("3/2/home/data", mapOf("limit" to "60"))
                                // The anonymous TypeToken keeps the generic
                                // WebResponse<WebHomeData> type at runtime so Gson fills the
                                // nested data; a null parse also yields null through ?.data.
                                gson.fromJson<WebResponse<WebHomeData>>(
                                                homeRaw,
                                                object : TypeToken<WebResponse<WebHomeData>>() {}.type
                                        )
                                        ?.data
                            } catch (_: Exception) {
                                // A failed home request only affects recommendations here; the
                                // later completed section fetches home data again on its own.
                                null
                            }

                    // Each entry pairs the item with the section label that later becomes its
                    // category.
                    val selectedHotOrPopular = ArrayList<Pair<WebMovieItem, String>>()
                    // LinkedHashSet.add returns false for an id already seen, so a title in both
                    // hot and popular is kept once, under the hot label.
                    val seen = LinkedHashSet<String>()

                    // Items with a null or blank id are skipped entirely.
                    homeData?.hot.orEmpty().forEach { item ->
                        val id = item.id ?: return@forEach
                        if (id.isNotBlank() && seen.add(id)) selectedHotOrPopular.add(item to "HOT MINGGU INI")
                    }

                    // Popular fills in only when hot gave fewer than six. Example: 3 hot items
                    // means every new popular id is appended, and take(8) below keeps the first 8;
                    // with 6 or more hot items, popular is not read.
                    if (selectedHotOrPopular.size < 6) {
                        homeData?.popular.orEmpty().forEach { item ->
                            val id = item.id ?: return@forEach
                            if (id.isNotBlank() && seen.add(id)) selectedHotOrPopular.add(item to "POPULER MINGGU INI")
                        }
                    }

                    // If hot and popular are both empty, or the home request failed,
                    // recommendations fall back to ongoing entries.
                    val recommendedHot =
                            if (selectedHotOrPopular.isNotEmpty()) {
                                // Poster falls back to the cover image when the poster is blank.
                                selectedHotOrPopular.take(8).map { (item, section) ->
                                    AnimeOngoing(
                                            title = item.title ?: "Tanpa Judul",
                                            id = item.id.orEmpty(),
                                            thumb = item.image_poster.orEmpty().ifBlank { item.image_cover.orEmpty() },
                                            episode =
                                                    when {
                                                        // Example: total_episodes "12" gives "Eps 12"; "0"
                                                        // or blank falls through to the status check.
                                                        !item.total_episodes.isNullOrBlank() &&
                                                                item.total_episodes != "0" ->
                                                                "Eps ${item.total_episodes.orEmpty()}"
                                                        // Only FINISHED matches here, ignoring case; any
                                                        // other status, including COMPLETED, shows
                                                        // "Ongoing".
                                                        item.status.equals(
                                                                "FINISHED",
                                                                true
                                                        ) -> "Tamat"
                                                        else -> "Ongoing"
                                                    },
                                            uploadedOn = run {
                                                val rating =
                                                        item.score
                                                                .orEmpty()
                                                                .takeIf { it.isNotBlank() }
                                                val year =
                                                        item.year.orEmpty().takeIf { it.isNotBlank() }
                                                // Example: score "8.5" and year "2023" give "★ 8.5 •
                                                // 2023"; year only gives "2023"; with neither, the
                                                // blank result is replaced by aired_start.
                                                buildString {
                                                    if (rating != null) append("★ $rating")
                                                    if (year != null) {
                                                        // The separator is added only when a rating was
                                                        // written first.
                                                        if (isNotEmpty()) append(" • ")
                                                        append(year)
                                                    }
                                                }
                                                        .ifBlank { item.aired_start.orEmpty() }
                                            },
                                            dayUpdated = item.day ?: todayName,
                                            link = "",
                                            bannerTag = section,
                                            cover =
                                                    item.image_cover.takeUnless {
                                                        it.isNullOrBlank()
                                                    }
                                    )
                                }
                            } else {
                                // Takes the first six ongoing entries and relabels them; copy
                                // keeps every other field.
                                ongoingList.take(6).map { it.copy(bannerTag = "HOT MINGGU INI") }
                            }

                    // ANIME TAMAT: FINISHED/COMPLETED saja.
                    val completedSource = fetchFinishedMovies(page = 1)

                    // fetchFinishedMovies already filters to FINISHED or COMPLETED; the row is
                    // capped at 20.
                    val completedList =
                            completedSource.take(20).map { item ->
                                AnimeCompleted(
                                        title = item.title ?: "Tanpa Judul",
                                        id = item.id.orEmpty(),
                                        thumb = item.image_poster.orEmpty(),
                                        episode = resolveCompletedEpisodeLabel(item),
                                        uploadedOn = item.aired_start ?: item.year.orEmpty(),
                                        score = resolveDisplayScore(item),
                                        link = ""
                                )
                            }

                    // status is "ok" even when some sections came back empty from swallowed
                    // failures.
                    HomeResponse(
                            status = "ok",
                            home =
                                    HomeData(
                                            ongoing = ongoingList,
                                            complete = completedList,
                                            featured = recommendedHot
                                    )
                    )
                } catch (e: Exception) {
                    // Reached only by exceptions outside the helpers' own try blocks; all three
                    // sections are then empty, so the caller cannot tell which part failed.
                    HomeResponse(
                            status = "error",
                            home = HomeData(emptyList(), emptyList(), emptyList())
                    )
                }
            }

    // ========================================================================
    // Ongoing / Tamat
    // ========================================================================

    override suspend fun getOngoingAnimeList(page: Int): AnimeListResponse =
            withContext(Dispatchers.IO) {
                // The page argument does not affect the result: each page returns the same merged
                // three-day ongoing list.
                try {
                    val items = fetchThreeDaysOngoingItems()
                    // An empty merge is reported as "error" even when every request succeeded.
                    // Example: today has no "new" entries and the two earlier days hold only
                    // postponed ones.
                    if (items.isEmpty()) return@withContext AnimeListResponse("error", emptyList())
                    AnimeListResponse(
                            "ok",
                            items.map { (item, episodeLabel) ->
                                AnimeListItem(
                                        title = item.title ?: "Tanpa Judul",
                                        animeName = item.title ?: "Tanpa Judul",
                                        id = item.id.orEmpty(),
                                        thumb = item.image_poster,
                                        episode = episodeLabel,
                                        score = resolveDisplayScore(item),
                                        studio = item.studio,
                                        releaseDate = item.aired_start,
                                        genreList =
                                                item.genre
                                                        ?.split(",")
                                                        ?.map {
                                                            // Example: genre "Action, Comedy" gives two Genre
                                                            // entries, "Action" and "Comedy", with the trimmed
                                                            // name used as both name and slug; a null genre
                                                            // string leaves genres null.
                                                            Genre(
                                                                    it.trim(),
                                                                    it.trim(),
                                                                    null
                                                            )
                                                        }
                                )
                            }
                    )
                } catch (e: Exception) {
                    AnimeListResponse("error", emptyList())
                }
            }

    /**
     * Page 1 combines finished titles from home data with explore results; other pages use only
     * the explore endpoint for that page. An empty result is reported as "error".
     */
    override suspend fun getCompletedAnimeList(page: Int): AnimeListResponse =
            withContext(Dispatchers.IO) {
                try {
                    // Failures inside fetchFinishedMovies are swallowed there and show up here
                    // only as an empty list.
                    val source = fetchFinishedMovies(page)
                    if (source.isEmpty()) return@withContext AnimeListResponse("error", emptyList())
                    AnimeListResponse(
                            "ok",
                            source.map { item ->
                                AnimeListItem(
                                        title = item.title ?: "Tanpa Judul",
                                        animeName = item.title ?: "Tanpa Judul",
                                        id = item.id.orEmpty(),
                                        thumb = item.image_poster,
                                        episode = resolveCompletedEpisodeLabel(item),
                                        score = resolveDisplayScore(item),
                                        studio = item.studio,
                                        releaseDate = item.aired_start,
                                        genreList =
                                                item.genre
                                                        ?.split(",")
                                                        ?.map {
                                                            // Same comma split as the ongoing list: each trimmed
                                                            // piece becomes both name and slug.
                                                            Genre(
                                                                    it.trim(),
                                                                    it.trim(),
                                                                    null
                                                            )
                                                        }
                                )
                            }
                    )
                } catch (e: Exception) {
                    // Catches exceptions thrown while mapping items.
                    AnimeListResponse("error", emptyList())
                }
            }

    /**
     * Collects ongoing items from the schedule endpoint for today, yesterday and the day before,
     * in that order, pairing each with an episode label. Each day is requested separately and a
     * failing day is skipped, so the result may hold fewer than three days.
     */
    private suspend fun fetchThreeDaysOngoingItems(): List<Pair<WebMovieItem, String>> {
        val result = ArrayList<Pair<WebMovieItem, String>>()
        // Tracks ids across all three days; the first occurrence wins, so an item in today's list
        // keeps today's label.
        val seen = LinkedHashSet<String>()
        // Built once and reused for all three parses.
        val type = object : TypeToken<WebResponse<WebExploreData>>() {}.type

        // Offsets run 0, -1, -2, so today's entries come first in the result.
        listOf(0, -1, -2).forEach { offset ->
            val day = getDayName(offset)
            try {
                val raw = makeGetRequest("3/2/schedule/data", mapOf("day" to day))
                val data = gson.fromJson<WebResponse<WebExploreData>>(raw, type)?.data
                val dayItems = data?.movie.orEmpty()

                val filtered =
                        if (offset == 0) {
                            // Today keeps only entries whose time field contains "new", ignoring
                            // case; a null time is dropped.
                            dayItems.filter { it.time?.contains("new", true) == true }
                        } else {
                            // Earlier days drop entries whose time contains "tunda" and sort by
                            // numeric id, highest first.
                            dayItems
                                    .filterNot { it.time?.contains("tunda", true) == true }
                                    .sortedByDescending { it.id?.toIntOrNull() ?: 0 }
                        }

                filtered.forEach { item ->
                    val id = item.id.orEmpty()
                    // Blank ids and ids already seen on a later-processed day are skipped.
                    if (id.isBlank() || !seen.add(id)) return@forEach
                    val label =
                            when {
                                // Any non-blank total_episodes wins, including "0", which gives
                                // "Eps 0".
                                !item.total_episodes.isNullOrBlank() -> "Eps ${item.total_episodes}"
                                item.time?.contains("new", true) == true -> "NEW !!"
                                else -> day.lowercase().replaceFirstChar { it.uppercase() }
                            }
                    // When neither total nor "new" applies, the label is the day name in title
                    // case, e.g. "KAMIS" becomes "Kamis".
                    result.add(item to label)
                }
            } catch (_: Exception) {
                // Skip hari gagal, lanjut hari berikutnya.
            }
        }

        return result
    }

    /**
     * Returns FINISHED or COMPLETED titles, deduplicated by id. Page 1 first reads home data (new
     * then popular) and may then add explore results sorted by views; other pages read only
     * explore for that page. Each source's failure is swallowed, so the result may be partial or
     * empty.
     */
    private suspend fun fetchFinishedMovies(page: Int = 1): List<WebMovieItem> {
        val result = ArrayList<WebMovieItem>()
        // Deduplication is per call, so home and explore items are merged without repeats within
        // one page.
        val seen = LinkedHashSet<String>()

        // Any page of 1 or less, including 0 or negatives, takes the home data path.
        if (page <= 1) {
            try {
                val homeRaw = makeGetRequest("3/2/home/data", mapOf("limit" to "60"))
                val home =
                        gson.fromJson<WebResponse<WebHomeData>>(
                                        homeRaw,
                                        object : TypeToken<WebResponse<WebHomeData>>() {}.type
                                )
                                ?.data
                (home?.new.orEmpty() + home?.popular.orEmpty()).forEach { item ->
                    if ((item.status.equals("FINISHED", true) ||
                                    item.status.equals("COMPLETED", true)) &&
                                    !item.id.isNullOrBlank() &&
                                    seen.add(item.id)
                    ) {
                        // Kept only with a finished status and a non-blank id not already added;
                        // new comes before popular.
                        result.add(item)
                    }
                }
            } catch (_: Exception) {}
        }

        // Skips the explore request when home data alone supplied 20 or more. Example: 25 matches
        // returns all 25, and getHome then keeps 20.
        if (result.size >= 20 && page <= 1) return result

        try {
            // The page number is sent as given, so page 0 asks the explore endpoint for page 0.
            val listRaw =
                    makeGetRequest(
                            "3/2/explore/movie",
                            mapOf("sort" to "views", "page" to page.toString())
                    )
            val movies =
                    gson.fromJson<WebResponse<WebExploreData>>(
                                    listRaw,
                                    object : TypeToken<WebResponse<WebExploreData>>() {}.type
                            )
                            ?.data
                            ?.movie
                            .orEmpty().filter {
                                // Status is filtered before deduplication, so unfinished explore
                                // items never reach the seen set.
                                return@filter it.status.equals("FINISHED", true) ||
                                        it.status.equals("COMPLETED", true)
                            }
            movies.forEach { item ->
                val id = item.id.orEmpty()
                if (id.isNotBlank() && seen.add(id)) result.add(item)
            }
        } catch (_: Exception) {}

        return result
    }

    /**
     * Returns the score text as is when present; otherwise derives a value from favorites,
     * otherwise "8.4". Example: favorites "37" gives 37 % 15 = 7, 8.0 + 0.7 = 8.7, "8.7"; "-3"
     * gives 7.7, which is raised to 8.0.
     */
    private fun resolveDisplayScore(item: WebMovieItem): String {
        item.score?.takeIf { it.isNotBlank() }?.let { return it }
        val fav = item.favorites
        // Non-numeric text such as "abc", or a number too large for Int, fails toIntOrNull and
        // falls through to "8.4".
        if (!fav.isNullOrBlank() && fav.toIntOrNull() != null) {
            // The remainder runs 0 to 14 for non-negative input, so results range from 8.0 to 9.4;
            // coerceIn mainly clamps negative remainders up to 8.0.
            val calculated =
                    (8.0 + ((fav.toInt() % 15) * 0.1)).coerceIn(8.0, 9.5)
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            return String.format(Locale.US, "%.1f", calculated)
        }
        return "8.4"
    }

    /**
     * An episode count wins over type. Example: total "0" with type "MOVIE" gives "Movie"; total
     * "24" gives "Eps 24" whatever the type; an unknown type gives "Tamat".
     */
    private fun resolveCompletedEpisodeLabel(item: WebMovieItem): String {
        return when {
            !item.total_episodes.isNullOrBlank() && item.total_episodes != "0" ->
                    "Eps ${item.total_episodes}"
            item.type.equals("MOVIE", true) -> "Movie"
            item.type.equals("SPECIAL", true) -> "Special"
            item.type.equals("OVA", true) -> "OVA"
            item.type.equals("ONA", true) -> "ONA"
            else -> "Tamat"
        }
    }

    // ========================================================================
    // Search / Genre / Genre List
    // ========================================================================

    override suspend fun searchAnime(query: String): SearchResponse =
            withContext(Dispatchers.IO) {
                try {
                    // The query goes out as the keyword parameter, encoded by makeGetRequest.
                    val raw = makeGetRequest("3/2/explore/movie", mapOf("keyword" to query))
                    val response =
                            gson.fromJson<WebResponse<WebExploreData>>(
                                    raw,
                                    object : TypeToken<WebResponse<WebExploreData>>() {}.type
                            )
                    val data = response?.data
                    // Beyond parsing, the body must report status 200 and not set error to true; a
                    // missing status (null) also counts as failure.
                    if (response == null || response.error == true || response.status != 200 || data == null)
                            return@withContext SearchResponse("error", emptyList())
                    // score stays null; genres use the same comma split as the list methods.
                    SearchResponse(
                            "ok",
                            data.movie.orEmpty().map { item ->
                                SearchItem(
                                        title = item.title ?: "Tanpa Judul",
                                        id = item.id.orEmpty(),
                                        thumb = item.image_poster,
                                        status = item.status,
                                        score = null,
                                        genreList =
                                                item.genre?.split(",")?.map {
                                                    Genre(it.trim(), it.trim(), null)
                                                }
                                )
                            }
                    )
                } catch (e: Exception) {
                    SearchResponse("error", emptyList())
                }
            }

    /**
     * Maps genre entries to GenreItem with the API id as slug and an empty url. Any failure,
     * including a non-200 body status, returns an empty list with no error marker.
     */
    override suspend fun getGenres(): GenreListResponse =
            withContext(Dispatchers.IO) {
                try {
                    // No query parameters; the genre list is fetched in one request.
                    val raw = makeGetRequest("3/2/explore/genre")
                    val response =
                            gson.fromJson<WebResponse<WebGenreData>>(
                                    raw,
                                    object : TypeToken<WebResponse<WebGenreData>>() {}.type
                            )
                    val data = response?.data
                    if (response == null || response.error == true || response.status != 200 || data == null)
                            return@withContext GenreListResponse(emptyList())
                    GenreListResponse(
                            data.genre.orEmpty().map {
                                GenreItem(
                                        genreName = it.name ?: "Unknown",
                                        id = it.id.orEmpty(),
                                        link = "",
                                        imageLink = it.image
                                )
                            }
                    )
                } catch (e: Exception) {
                    GenreListResponse(emptyList())
                }
            }

    /**
     * Only genreName is sent, as the genre query value, together with the page; genreId does not
     * appear in the request. Only a missing data object is treated as failure; the error flag and
     * status are not checked here.
     */
    override suspend fun getAnimeByGenre(genreId: String, genreName: String, page: Int): AnimeListResponse =
            withContext(Dispatchers.IO) {
                try {
                    val raw =
                            makeGetRequest(
                                    "3/2/explore/movie",
                                    mapOf("genre" to genreName, "page" to page.toString())
                            )
                    val data =
                            gson.fromJson<WebResponse<WebExploreData>>(
                                            raw,
                                            object : TypeToken<WebResponse<WebExploreData>>() {}.type
                                    )
                                    ?.data
                    if (data == null) return@withContext AnimeListResponse("error", emptyList())
                    AnimeListResponse(
                            "ok",
                            data.movie.orEmpty().map { item ->
                                AnimeListItem(
                                        title = item.title ?: "Tanpa Judul",
                                        animeName = item.title ?: "Tanpa Judul",
                                        id = item.id.orEmpty(),
                                        thumb = item.image_poster,
                                        episode = item.status ?: "Ongoing",
                                        score = item.score ?: "8.4",
                                        studio = item.studio,
                                        releaseDate = item.aired_start,
                                        genreList =
                                                item.genre?.split(",")?.map {
                                                    Genre(it.trim(), it.trim(), null)
                                                }
                                )
                            }
                    )
                } catch (e: Exception) {
                    AnimeListResponse("error", emptyList())
                }
            }

    // ========================================================================
    // Detail / Stream
    // ========================================================================

    override suspend fun getAnimeDetail(animeId: String): DetailResponse =
            withContext(Dispatchers.IO) {
                // No surrounding try: network, HTTP and parse errors from this first request
                // propagate to the caller. The method builds the detail from the movie object and
                // fills episodes from a second request seeded by the episode in the detail
                // response.
                val raw = makeGetRequest("3/2/movie/detail/$animeId")
                val response =
                        gson.fromJson<WebResponse<WebDetailData>>(
                                raw,
                                object : TypeToken<WebResponse<WebDetailData>>() {}.type
                        )
                val data = response?.data
                val movie = data?.movie
                // The body's own message is preferred for the exception text when present.
                if (response == null || response.error == true || response.status != 200 || movie == null) {
                    throw IOException(response?.message ?: "Anime not found")
                }

                val firstEp = data?.episode
                val episodes = ArrayList<EpisodeItem>()
                var fetchedAll = false
                // The episode list needs both the movie id and the seed episode id in its path.
                if (firstEp?.id != null && movie.id != null) {
                    try {
                        val listRaw =
                                makeGetRequest("3/2/movie/episode/${movie.id}/${firstEp.id}")
                        // The !! turns a null parse into an exception, which the catch below
                        // swallows, leading to the single-episode fallback.
                        val listData =
                                gson.fromJson<WebResponse<WebEpisodeListData>>(
                                                listRaw,
                                                object : TypeToken<WebResponse<WebEpisodeListData>>() {}.type
                                        )!!
                                        .data
                        listData?.episode.orEmpty().forEach { ep ->
                            episodes.add(
                                    EpisodeItem(
                                            title = ep.title ?: "Episode",
                                            id = ep.id.orEmpty(),
                                            link = "",
                                            uploadedOn = ep.key_time
                                    )
                            )
                        }
                        // Set only after the list parsed; an empty list still sets it, leaving
                        // episodes empty so the count falls back to total_episodes.
                        fetchedAll = true
                    } catch (_: Exception) {}
                }
                // Without the full list, the seed episode alone is shown.
                if (!fetchedAll && firstEp != null) {
                    episodes.add(
                            EpisodeItem(
                                    title = firstEp.title ?: "Episode Terbaru",
                                    id = firstEp.id.orEmpty(),
                                    link = "",
                                    uploadedOn = firstEp.key_time
                            )
                    )
                }

                DetailResponse(
                        thumb = movie.image_poster,
                        animeId = movie.id.orEmpty(),
                        synopsis = movie.synopsis.orEmpty().ifBlank { "Belum ada sinopsis untuk anime ini." },
                        title = movie.title ?: "Tanpa Judul",
                        japanese = movie.synonyms.orEmpty().ifBlank { movie.title ?: "Tanpa Judul" },
                        score =
                                movie.score?.takeIf { it.isNotBlank() }
                                        ?: movie.favorites
                                                ?.takeIf { it.isNotBlank() && it.toIntOrNull() != null }
                                                ?.let {
                                                    // Same favorites derivation as resolveDisplayScore:
                                                    // 8.0 plus a tenth per unit of favorites modulo 15,
                                                    // clamped to 8.0 to 9.5.
                                                    String.format(
                                                            Locale.US,
                                                            "%.1f",
                                                            (8.0 + ((it.toInt() % 15) * 0.1)).coerceIn(8.0, 9.5)
                                                    )
                                                }
                                                ?: "8.4",
                        producer = movie.studio.orEmpty().ifBlank { "ZenveNo Production" },
                        type = movie.type.orEmpty().ifBlank { "TV" },
                        status = movie.status.orEmpty().ifBlank { "Ongoing" },
                        totalEpisode =
                                when {
                                    // Example: with the one-episode fallback this shows "1" even
                                    // when total_episodes says "12".
                                    episodes.isNotEmpty() -> episodes.size.toString()
                                    // The !! is reached only after the blank check on the same
                                    // field.
                                    movie.total_episodes.orEmpty().isNotBlank() ->
                                            movie.total_episodes!!
                                    // Only a status containing COMPLETED gives "Tamat" here;
                                    // FINISHED falls to "Ongoing".
                                    movie.status?.contains("COMPLETED", true) == true ->
                                            "Tamat"
                                    else -> "Ongoing"
                                },
                        duration = movie.time.orEmpty().ifBlank { "24 min/ep" },
                        releaseDate =
                                movie.aired_start.orEmpty().ifBlank {
                                    movie.year.orEmpty().ifBlank { "-" }
                                },
                        studio = movie.studio.orEmpty().ifBlank { "ZenveNo Studio" },
                        genreList =
                                movie.genre?.split(",")?.map {
                                    Genre(it.trim(), it.trim(), null)
                                }
                                        ?: emptyList(),
                        episodeList = episodes,
                        batchLink = null
                )
            }

    /**
     * Fetches stream servers for one episode and groups their links into 360p, 480p and HD
     * buckets, with a default link. Errors propagate as IOException.
     */
    override suspend fun getEpisodeDetail(episodeId: String): EpisodeDetailResponse =
            withContext(Dispatchers.IO) {
                val raw = makeGetRequest("3/2/episode/streamnew/$episodeId")
                val data =
                        gson.fromJson<WebResponse<WebStreamData>>(
                                raw,
                                object : TypeToken<WebResponse<WebStreamData>>() {}.type
                        )

                // Fails on a missing body, an error flag set to true, or a body status other than
                // 200.
                if (data == null || data.error == true || data.status != 200) {
                    throw IOException(data?.message ?: "Episode stream not found")
                }

                val servers = data.data?.server
                // A null server list throws; an empty list passes, giving an empty default link
                // and all quality buckets null.
                if (servers == null) throw IOException(data.message ?: "Episode stream not found")

                // Prefers the first 480 server, otherwise the first server of any quality,
                // otherwise an empty string.
                val defaultLink =
                        servers.firstOrNull { it.quality == "480p" || it.quality == "480" }?.link
                                ?: servers.firstOrNull()?.link.orEmpty()

                EpisodeDetailResponse(
                        title = data.data?.episode?.title ?: "Episode Detail",
                        id = episodeId,
                        linkStream = defaultLink,
                        mirror1 =
                                servers.filter { it.quality == "360p" || it.quality == "360" }
                                        .takeIf { it.isNotEmpty() }
                                        ?.let {
                                            // Each bucket is null when no server matches; labels
                                            // read like "360p - " followed by the server name, or
                                            // the fallback name when none is given.
                                            MirrorQuality(
                                                    "360p",
                                                    it.map { s ->
                                                        MirrorItem(
                                                                host =
                                                                        "${s.quality} - ${s.name ?: "Server 360p"}",
                                                                id = s.link.orEmpty()
                                                        )
                                                    }
                                            )
                                        },
                        mirror2 =
                                servers.filter { it.quality == "480p" || it.quality == "480" }
                                        .takeIf { it.isNotEmpty() }
                                        ?.let {
                                            MirrorQuality(
                                                    "480p",
                                                    it.map { s ->
                                                        MirrorItem(
                                                                host =
                                                                        "${s.quality} - ${s.name ?: "Server 480p"}",
                                                                id = s.link.orEmpty()
                                                        )
                                                    }
                                            )
                                        },
                        mirror3 =
                                servers.filter {
                                            // The HD bucket also holds 1080 servers; qualities
                                            // matching none of these exact strings appear only as
                                            // a possible default link.
                                            it.quality == "720p" ||
                                                    it.quality == "1080p" ||
                                                    it.quality == "720" ||
                                                    it.quality == "1080"
                                        }
                                        .takeIf { it.isNotEmpty() }
                                        ?.let {
                                            MirrorQuality(
                                                    "720p",
                                                    it.map { s ->
                                                        MirrorItem(
                                                                host =
                                                                        "${s.quality} - ${s.name ?: "Server HD"}",
                                                                id = s.link.orEmpty()
                                                        )
                                                    }
                                            )
                                        },
                        quality = null,
                        downloadLinks = emptyList()
                )
            }

    /**
     * No request is made: the given id is returned as both the embed and the streaming URL.
     */
    override suspend fun getMirrorStream(mirrorId: String): MirrorResponse =
            withContext(Dispatchers.IO) {
                directMirrorStream(mirrorId)
            }

    // ========================================================================
    // Schedule
    // ========================================================================

    override suspend fun getSchedule(): ScheduleResponse =
            withContext(Dispatchers.IO) {
                // Requests each day in this fixed Monday-to-Sunday order, one sequential request
                // per day.
                val days = listOf("SENIN", "SELASA", "RABU", "KAMIS", "JUMAT", "SABTU", "MINGGU")
                val scheduleList = ArrayList<ScheduleItem>()
                days.forEach { day ->
                    try {
                        val raw = makeGetRequest("3/2/schedule/data", mapOf("day" to day))
                        val data =
                                gson.fromJson<WebResponse<WebExploreData>>(
                                        raw,
                                        object : TypeToken<WebResponse<WebExploreData>>() {}.type
                                )
                        val animeList =
                                if (data != null && data.error == false && data.status == 200) {
                                    // released and isReleased are fixed values; no release state
                                    // is read from the API.
                                    data.data?.movie.orEmpty().map { item ->
                                        ScheduleAnimeItem(
                                                animeName = item.title ?: "Tanpa Judul",
                                                id = item.id.orEmpty(),
                                                link = "",
                                                thumb = item.image_poster,
                                                episode = "Update",
                                                isUpdated = false
                                        )
                                    }
                                } else emptyList()
                        scheduleList.add(ScheduleItem(day, animeList))
                    } catch (e: Exception) {
                        // A failed day is still added with an empty list, so the response always
                        // has seven days in order.
                        scheduleList.add(ScheduleItem(day, emptyList()))
                    }
                }
                ScheduleResponse(scheduleList)
            }

    // ========================================================================
    // Gson Data Classes
    // ========================================================================

    internal data class WebResponse<T>(
            val status: Int?,
            val error: Boolean?,
            val data: T?,
            val message: String?
    )

    /**
     * Every endpoint body is a WebResponse envelope with status, error flag, message and a typed
     * data field; explore and schedule responses put their titles under movie.
     */
    internal data class WebExploreData(val movie: List<WebMovieItem>?)
    /**
     * hot and popular feed recommendations; new and popular feed the finished list.
     */
    internal data class WebHomeData(
            val hot: List<WebMovieItem>?,
            val new: List<WebMovieItem>?,
            val today: List<WebMovieItem>?,
            val popular: List<WebMovieItem>?
    )

    /**
     * movie holds the title data; episode is the seed episode whose id is used to request the full
     * episode list.
     */
    internal data class WebDetailData(
            val movie: WebMovieItem?,
            val episode: WebEpisodeItem?,
            val season: List<Any>?
    )

    /**
     * Genre ids become slugs in getGenres.
     */
    internal data class WebGenreData(val genre: List<WebGenreItem>?)
    internal data class WebGenreItem(val id: String?, val name: String?, val image: String?, val group: String?)

    internal data class WebEpisodeListData(val episode: List<WebEpisodeItem>?)
    internal data class WebStreamData(val episode: WebEpisodeItem?, val server: List<WebServerItem>?)
    /**
     * quality is compared as an exact string, e.g. "480p" or "480"; link becomes the mirror URL.
     */
    internal data class WebServerItem(val id: String?, val link: String?, val quality: String?, val name: String?, val type: String?)
    /**
     * key_time is passed through as the episode date.
     */
    internal data class WebEpisodeItem(val id: String?, val index: String?, val title: String?, val views: String?, val id_movie: String?, val key_time: String?)

    /**
     * Every field is a nullable String because Gson leaves absent keys null; numeric-looking
     * values such as id, favorites and total_episodes are parsed with toIntOrNull where numbers
     * are needed.
     */
    internal data class WebMovieItem(
            val id: String?,
            val title: String?,
            val synopsis: String?,
            val synonyms: String?,
            val image_poster: String?,
            val image_cover: String?,
            val type: String?,
            val year: String?,
            val day: String?,
            val status: String?,
            val views: String?,
            val favorites: String?,
            val aired_start: String?,
            val genre: String?,
            val time: String?,
            val studio: String?,
            val total_episodes: String?,
            val score: String?
    )
}
