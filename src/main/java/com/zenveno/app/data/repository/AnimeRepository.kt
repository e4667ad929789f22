/*
 * Picks the scraper that serves anime data and caches fetched responses in the local database,
 * with keys scoped per source. getActiveScraper reads the enabled servers from remote config. When
 * the stored preference is not among them, it falls back to the first enabled server. It also
 * clears the in-memory home and list responses whenever the source changes. getCachedOrFetch
 * returns a stored JSON response while it is younger than the given expiry; otherwise it calls the
 * fetcher and stores the result unless that result is empty.
 */
package com.zenveno.app.data.repository

import com.google.gson.Gson
import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.entity.CacheEntity
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import com.zenveno.app.data.local.pref.PreferencesManager
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeDetailResponse
import com.zenveno.app.data.model.Genre
import com.zenveno.app.data.model.GenreListResponse
import com.zenveno.app.data.model.HomeResponse
import com.zenveno.app.data.model.RecommendedAnimeItem
import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.data.model.ScheduleResponse
import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.data.model.SearchResponse
import com.zenveno.app.data.remote.AnimeApiService
import com.zenveno.app.data.remote.AnimeDataSource
import com.zenveno.app.data.remote.AnoboyDirectScraper
import com.zenveno.app.data.remote.OtakudesuDirectScraper
import com.zenveno.app.data.remote.RemoteConfigRepository
import com.zenveno.app.data.remote.SamehadakuDirectScraper
import com.zenveno.app.util.AnimeIdUtils
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Repository for anime data. Among other things it searches related seasons,
 * builds recommendation lists and cleans up and compares titles.
 *
 * The injection framework creates one shared instance, so every caller goes through the same DAO.
 */
@Singleton
class AnimeRepository @Inject constructor(
    private val apiService: AnimeApiService,
    private val animeDao: AnimeDao,
    private val preferencesManager: PreferencesManager,
    private val otakudesuScraper: OtakudesuDirectScraper,
    private val anoboyScraper: AnoboyDirectScraper,
    val samehadakuScraper: SamehadakuDirectScraper,
    private val remoteConfigRepository: RemoteConfigRepository
) {
    
    /**
     * Unknown ids, including an empty one, map to the samehadaku scraper, so a stale preference
     * still yields a scraper.
     */
    internal fun scraperForSource(sourceId: String): AnimeDataSource = when (sourceId) {
        "samehadaku" -> samehadakuScraper
        "otakudesu" -> otakudesuScraper
        "anoboy", "animeinweb" -> anoboyScraper
        else -> samehadakuScraper   // default source
    }

    private suspend fun getActiveScraper(): AnimeDataSource {
        val enabledServers = remoteConfigRepository.getEnabledServers()
        // With no enabled server, the call ends in an exception instead of falling back to any
        // scraper.
        if (enabledServers.isEmpty()) {
            throw IllegalStateException(
                "Tidak dapat terhubung ke server AuraNime. " +
                "Periksa koneksi internet atau buka menu Unduhan."
            )
        }
        var activeSourceId = preferencesManager.getActiveSource()
        // Saving the fallback means later reads of the preference, such as the cache key built in
        // getCachedOrFetch, use the same source.
        if (enabledServers.none { it.id == activeSourceId }) {
            activeSourceId = enabledServers.first().id
            preferencesManager.setActiveSource(activeSourceId)
        }
        // Compares against the source seen on the previous call; the first call always clears,
        // because lastActiveSource starts as null.
        if (lastActiveSource != activeSourceId) {
            lastActiveSource = activeSourceId
            inMemoryHome = null
            inMemoryOngoing = null
            inMemoryCompleted = null
        }
        return scraperForSource(activeSourceId)
    }

    /*
     * Set when a fallback server wins, and preferred over the stored preference when choosing
     * which server the fallback loop skips.
     */
    private var lastActiveSource: String? = null
    
    // In-memory cache
    /*
     * A fallback switch clears the ongoing and completed copies, so they never mix data from two
     * sources.
     *
     * When non-null, getRecommendations uses this instead of calling getHome.
     */
    private var inMemoryHome: HomeResponse? = null
    // Last successfully loaded first pages, returned when a later load fails
    private var inMemoryOngoing: AnimeListResponse? = null
    private var inMemoryCompleted: AnimeListResponse? = null

    /*
     * Parses the jsonResponse strings of cached entities back into response objects.
     */
    private val gson = Gson()

    private suspend fun <T> getCachedOrFetch(
        cacheKey: String,
        expiryMillis: Long,
        forceRefresh: Boolean,
        clazz: Class<T>,
        fetcher: suspend () -> T
    ): T {
        val sourceId = preferencesManager.getActiveSource()
        // Scoping by source keeps entries of different sources apart; for example, key "home" with
        // source "otakudesu" becomes "home_otakudesu".
        val scopedKey = "${cacheKey}_${sourceId}"

        if (!forceRefresh) {
            val cached = animeDao.getCache(scopedKey)
            // With expiryMillis of 600000, an entry stored 700000 ms ago is stale and gets fetched
            // again.
            if (cached != null && (System.currentTimeMillis() - cached.lastUpdated < expiryMillis)) {
                try {
                    // If the stored JSON cannot be parsed, the exception is swallowed and a fresh
                    // fetch follows.
                    return gson.fromJson(cached.jsonResponse, clazz)
                } catch (_: Exception) {
                    // Fall through
                }
            }
        }
        // Exceptions from the fetcher reach the caller; no stale cached value is returned in their
        // place.
        val rawResult: T = fetcher()

        // Empty responses are returned without being cached
        val isEmpty = when (rawResult) {
            is HomeResponse -> rawResult.home.ongoing.isEmpty() && rawResult.home.complete.isEmpty()
            is AnimeListResponse -> rawResult.status == "error" || rawResult.animeList.isEmpty()
            is ScheduleResponse -> rawResult.scheduleList.isEmpty()
            is GenreListResponse -> rawResult.genreList.isEmpty()
            else -> false
        }

        if (!isEmpty) {
            try {
                val jsonString = gson.toJson(rawResult)
                // The stored timestamp is the insertion time, which the expiry check above
                // measures against.
                animeDao.insertCache(CacheEntity(scopedKey, jsonString, System.currentTimeMillis()))
            } catch (_: Exception) {
                // Ignore cache insertion failure
            }
        }
        return rawResult
    }


    /*
     * Loads the home feed from the active scraper through a cached fetch, cleans its score and status
     * badges, and keeps the last good result in memory. getHome refreshes remote config first and
     * serves the in-memory copy unless a refresh is forced. Otherwise it tries the active source. When
     * that gives no titles and fallback is allowed, it walks the other enabled servers and saves the
     * first one that returns titles as the active source. normalizeHomeBadges uses cleanScoreStr and
     * cleanBannerEpisodeStr to drop placeholder values and to share scores and episode labels across
     * lists by normalized anime ID.
     */


    suspend fun getHome(forceRefresh: Boolean, allowFallback: Boolean): HomeResponse {
        // A failed config refresh must not block loading the home feed
        runCatching { remoteConfigRepository.refreshIfNeeded() }
        val active = getActiveScraper()
        val activeSource = lastActiveSource ?: preferencesManager.getActiveSource()
        // The memory copy is returned even if the config or active source has changed, unless
        // forceRefresh is set.
        if (!forceRefresh && inMemoryHome != null) {
            return inMemoryHome!!
        }
        var lastError: Exception? = null
        val activeResp: HomeResponse? = try {
            // The cache entry lives for one hour (3600000 ms). A response with at least one
            // ongoing or completed title is kept in memory and returned at once. An empty one
            // falls through as activeResp so the fallback loop can still run.
            val res = getCachedOrFetch(
                "home_data_v12",
                3600000L,
                forceRefresh,
                HomeResponse::class.java
            ) { normalizeHomeBadges(active.getHome()) }.also { fetched ->
                if (fetched.home.ongoing.isNotEmpty() || fetched.home.complete.isNotEmpty()) {
                    inMemoryHome = fetched
                    return fetched
                }
            }
            res
        } catch (e: Exception) {
            lastError = e
            null
        }

        // An empty active result with no exception also ends here, because lastError is null and
        // the generic message is thrown.
        if (!allowFallback) {
            throw lastError ?: IllegalStateException("Server tidak dapat dijangkau saat ini. Coba lagi atau pilih server lain.")
        }

        // Fallback: try the other enabled servers
        val order = remoteConfigRepository.getEnabledServers()
            .filter { it.id != activeSource }

        for (cfg in order) {
            try {
                val scraper = scraperForSource(cfg.id)
                val resp = normalizeHomeBadges(scraper.getHome())
                if (resp.home.ongoing.isNotEmpty() || resp.home.complete.isNotEmpty()) {
                    // Saving the winning server makes later calls use it directly.
                    preferencesManager.setActiveSource(cfg.id)

                    lastActiveSource = cfg.id
                    inMemoryOngoing = null
                    inMemoryCompleted = null
                    inMemoryHome = resp
                    // Best-effort: cache fallback result
                    runCatching {
                        // The key is per server ID, so it stays separate from the active source's
                        // cache key.
                        val key = "home_data_v12_${cfg.id}"
                        val json = gson.toJson(resp)
                        animeDao.insertCache(CacheEntity(cacheKey = key, jsonResponse = json, lastUpdated = System.currentTimeMillis()))
                    }
                    return resp
                }
            } catch (e: Exception) {
                lastError = e
            }
        }

        // Last resort: in-memory copy
        if (inMemoryHome != null) return inMemoryHome!!
        // Reached when every server failed or was empty. An empty active response is returned if
        // there was one; otherwise the last error is thrown.
        return activeResp ?: throw (lastError ?: IllegalStateException("Semua server gagal dimuat"))
    }

    private fun cleanScoreStr(s: String?): String? {
        if (s == null) return null
        val clean = s.replace("★", "").trim()
        // For example, "★ 8.5" becomes "8.5", while "★ 0.0" cleans to "0.0" and is rejected as a
        // placeholder.
        if (clean.isBlank() || clean == "0" || clean == "0.0" || clean == "N/A" || clean == "-" || clean == "?") return null
        return clean
    }

    private fun cleanBannerEpisodeStr(s: String?): String {
        if (s == null) return ""
        val clean = s.trim()
        if (clean.isBlank()) return ""
        // Star-prefixed, Populer and TV labels count as empty, so callers fall back to a label
        // from another entry or to a default.
        if (clean.startsWith("★")) return ""
        if (clean.equals("Populer", ignoreCase = true)) return ""
        if (clean.equals("TV", ignoreCase = true)) return ""
        return clean
    }

    internal fun normalizeHomeBadges(resp: HomeResponse): HomeResponse {
        val scoreById = LinkedHashMap<String, String>()
        val statusById = LinkedHashMap<String, String>()

        // putIfAbsent keeps the first usable value per ID. Ongoing runs first, so its score beats
        // a completed entry's score for the same ID. Episode labels come only from ongoing
        // entries.
        resp.home.ongoing.forEach {
            val id = AnimeIdUtils.normalizeAnimeId(it.id)
            val sc = cleanScoreStr(it.score)
            if (sc != null) scoreById.putIfAbsent(id, sc)
            
            val st = cleanBannerEpisodeStr(it.episode)
            if (st.isNotBlank()) statusById.putIfAbsent(id, st)
        }
        resp.home.complete.forEach {
            val id = AnimeIdUtils.normalizeAnimeId(it.id)
            val sc = cleanScoreStr(it.score)
            if (sc != null) scoreById.putIfAbsent(id, sc)
        }

        val normalizedOngoing = resp.home.ongoing.map {
            val id = AnimeIdUtils.normalizeAnimeId(it.id)
            // A blank thumb falls back to cover, or to an empty string if cover is null.
            val normalizedThumb = it.thumb.ifBlank { it.cover ?: "" }
            val normalizedScore = cleanScoreStr(it.score)
            it.copy(
                thumb = normalizedThumb,
                status = "Ongoing",
                score = normalizedScore ?: scoreById[id]
            )
        }
        val normalizedComplete = resp.home.complete.map {
            val id = AnimeIdUtils.normalizeAnimeId(it.id)
            val normalizedScore = cleanScoreStr(it.score)
            it.copy(status = "Tamat", score = normalizedScore ?: scoreById[id])
        }
        
        // Featured items use their own cleaned score and episode label first, then the ID maps,
        // then "Ongoing". For example, an episode of "TV" with statusById holding "Eps 12" gives
        // the status "Eps 12".
        val normalizedFeatured = (resp.home.featured ?: emptyList()).map {
            val id = AnimeIdUtils.normalizeAnimeId(it.id)
            val score = cleanScoreStr(it.score) ?: scoreById[id]
            val status = cleanBannerEpisodeStr(it.episode).ifBlank { statusById[id] ?: "Ongoing" }
            it.copy(score = score, status = status)
        }

        // An empty mapped featured list keeps the original value, so a null featured list stays
        // null and does not become an empty list.
        return resp.copy(
            home = resp.home.copy(
                ongoing = normalizedOngoing,
                complete = normalizedComplete,
                featured = normalizedFeatured.ifEmpty { resp.home.featured }
            )
        )
    }


    /*
     * Puts three site scrapers behind one class for lists, search, genres, details and episodes. List,
     * search and genre calls go to whatever getActiveScraper returns. Detail and episode calls pick a
     * scraper from the id prefix and normalize the id first. First pages of the ongoing and completed
     * lists, and the genre list, go through getCachedOrFetch with a key and an expiry in milliseconds.
     * The two first pages are also kept in memory as a fallback, and list, search and genre failures
     * become empty responses instead of exceptions.
     */


    suspend fun getOngoingAnimeList(page: Int, forceRefresh: Boolean = false): AnimeListResponse {
        // The scraper is resolved once, before the try, so the cache lambda and the deeper-page
        // call use the same instance.
        val activeScraper = getActiveScraper()

        // Any page of 1 or below, including 0 or negatives, is served as page 1 through the cache,
        // so page 0 and page 1 share one entry.
        return if (page <= 1) {
            try {
                val cacheKey = "ongoing_page_1_v4"
                // 3 * 60 * 60 * 1000 gives 10,800,000 milliseconds.
                val expiryTime = 3 * 60 * 60 * 1000L // 3 hours

                val result = getCachedOrFetch(cacheKey, expiryTime, forceRefresh, AnimeListResponse::class.java) {
                    activeScraper.getOngoingAnimeList(1)
                }
                // Stored only after a successful load, so a later failure returns this last good
                // result instead of an error response.
                inMemoryOngoing = result
                result
            } catch (e: Exception) {
                // With no earlier success, callers get status "error" and an empty list rather
                // than an exception.
                inMemoryOngoing ?: AnimeListResponse("error", emptyList())
            }
        } else {
            // Deeper pages are not cached
            try {
                activeScraper.getOngoingAnimeList(page)
            } catch (e: Exception) {
                AnimeListResponse("error", emptyList())
            }
        }
    }

    suspend fun getCompletedAnimeList(page: Int, forceRefresh: Boolean = false): AnimeListResponse {
        val activeScraper = getActiveScraper()

        return if (page <= 1) {
            try {
                val cacheKey = "completed_page_1_v4"
                // 12 hours is 43,200,000 ms, four times the ongoing expiry.
                val expiryTime = 12 * 60 * 60 * 1000L // 12 hours

                val result = getCachedOrFetch(cacheKey, expiryTime, forceRefresh, AnimeListResponse::class.java) {
                    activeScraper.getCompletedAnimeList(1)
                }
                inMemoryCompleted = result
                result
            } catch (e: Exception) {
                inMemoryCompleted ?: AnimeListResponse("error", emptyList())
            }
        } else {
            // Deeper pages are not cached
            try {
                activeScraper.getCompletedAnimeList(page)
            } catch (e: Exception) {
                AnimeListResponse("error", emptyList())
            }
        }
    }

    suspend fun searchAnime(query: String): SearchResponse {
        return try {
            getActiveScraper().searchAnime(query)
        } catch (e: Exception) {
            // Any exception becomes status "error" with no results; the query, even an empty one,
            // is passed on unchanged.
            SearchResponse("error", emptyList())
        }
    }

    suspend fun getGenres(forceRefresh: Boolean = false): GenreListResponse {
        val activeScraper = getActiveScraper()
        return try {
            val cacheKey = "genres_list"
            val expiryTime = 24 * 60 * 60 * 1000L // 24 hours
            
            getCachedOrFetch(cacheKey, expiryTime, forceRefresh, GenreListResponse::class.java) {
                activeScraper.getGenres()
            }
        } catch (e: Exception) {
            // Unlike the first-page lists, a failure here has no in-memory fallback and always
            // yields an empty genre list.
            GenreListResponse(emptyList())
        }
    }

    /**
     * genreName defaults to empty and page is forwarded as given, without the page-1 clamping used
     * for the other lists.
     */
    suspend fun getAnimeByGenre(genreId: String, genreName: String = "", page: Int): AnimeListResponse {
        return try {
            getActiveScraper().getAnimeByGenre(genreId, genreName, page)
        } catch (e: Exception) {
            AnimeListResponse("error", emptyList())
        }
    }

    suspend fun getAnimeDetail(animeId: String): DetailResponse {
        // The prefix match is case-sensitive and runs on the raw id before normalization; an
        // unknown prefix or an empty id goes to the otakudesu scraper.
        val source = when {
            animeId.startsWith("anoboy:") -> anoboyScraper
            animeId.startsWith("samehadaku:") -> samehadakuScraper
            else -> otakudesuScraper
        }
        
        // Ensure standard format is passed to domain parser
        val standardizedId = AnimeIdUtils.normalizeAnimeId(animeId)
        
        // No try/catch here, so scraper exceptions reach the caller.
        return source.getAnimeDetail(standardizedId)
    }

    suspend fun getEpisodeDetail(episodeId: String): EpisodeDetailResponse {
        // Resolve which scraper to use based on the episodeId prefix
        val sourceScraper = when {
            episodeId.startsWith("anoboy:") -> anoboyScraper
            episodeId.startsWith("samehadaku:") -> samehadakuScraper
            else -> otakudesuScraper
        }
        // Ensure standard format is passed to domain parser
        val standardizedId = AnimeIdUtils.normalizeEpisodeId(episodeId)
        // As with details, exceptions from the scraper propagate to the caller.
        return sourceScraper.getEpisodeDetail(standardizedId)
    }


    /*
     * Routes anime stream and detail lookups across three site scrapers and passes favorite calls
     * through to the DAO. getMirrorStream picks a scraper from host names inside the mirror id, then
     * from the anime id prefix, and otherwise uses the active scraper. findFallbackEpisodeStream runs
     * after an episode fails. It searches the other enabled servers by a cleaned title and episode
     * number, and returns the first episode detail that carries a usable stream link.
     */


    suspend fun getMirrorStream(animeId: String, mirrorId: String): com.zenveno.app.data.model.MirrorResponse {
        // Order matters: host checks on mirrorId are tested before animeId prefixes, so a mirror
        // hosted on one of these hosts goes to samehadakuScraper even when the anime id starts
        // with "anoboy:". Ids that match nothing go to getActiveScraper().
        val scraper = when {
            mirrorId.contains("sametv.online", ignoreCase = true) ||
            mirrorId.contains("filedon.co", ignoreCase = true) ||
            mirrorId.contains("r2.cloudflarestorage.com", ignoreCase = true) -> samehadakuScraper
            mirrorId.startsWith("eyJ") -> otakudesuScraper
            animeId.startsWith("samehadaku:") -> samehadakuScraper
            animeId.startsWith("anoboy:")     -> anoboyScraper
            else -> getActiveScraper()
        }
        
        return scraper.getMirrorStream(mirrorId)
    }

    suspend fun findFallbackEpisodeStream(
        animeTitle: String,
        episodeTitle: String,
        failedEpisodeId: String
    ): EpisodeDetailResponse? {
        // The failed id's prefix names the server to skip. An id with no known prefix counts as
        // otakudesu, so otakudesu is excluded in that case.
        val primaryServerId = when {
            failedEpisodeId.startsWith("samehadaku:") -> "samehadaku"
            failedEpisodeId.startsWith("anoboy:")     -> "anoboy"
            else                                      -> "otakudesu"
        }
        // Example: "One Piece Episode 1071 Sub Indo" loses everything from "Episode" onward and
        // becomes "One Piece". The second regex strips a trailing "Sub Indo" when no episode
        // marker preceded it.
        val strippedTitle = animeTitle
            .replace(Regex("""(?i)\s*(?:episode|eps|ep)\s*\d+.*$"""), "")
            .replace(Regex("""(?i)\s*sub\s*indo\s*$"""), "")
            .trim()
        // A blank title would give a meaningless search, so there is no fallback.
        if (strippedTitle.isBlank()) return null

        // Extract episode number from episodeTitle first,
        // fallback to failedEpisodeId if title doesn't contain it.
        val epRegex = Regex("""(?i)(?:episode|eps|ep)[\s_-]*(\d+)""")
        // Example: "Eps 12" gives 12. If the title has no number, an id such as "x-episode-12"
        // gives 12. When epNum is null, the first listed episode is used instead.
        val epNum = epRegex.find(episodeTitle)?.groupValues?.get(1)?.toIntOrNull()
            ?: epRegex.find(failedEpisodeId)?.groupValues?.get(1)?.toIntOrNull()

        // Servers are tried in the order getEnabledServers returns them.
        val fallbackServers = remoteConfigRepository.getEnabledServers()
            .filter { it.id != primaryServerId }

        for (server in fallbackServers) {
            // Any exception from search or detail lookup abandons only this server, and the loop
            // moves to the next one.
            try {
                val scraper = scraperForSource(server.id)
                val searchResults = scraper.searchAnime(strippedTitle).searchResults
                // Only the top search result is tried. An empty result list skips this server.
                val bestMatch = searchResults.firstOrNull() ?: continue

                val animeDetail = scraper.getAnimeDetail(AnimeIdUtils.normalizeAnimeId(bestMatch.id))
                val episodeList = animeDetail.episodeList?.takeIf { it.isNotEmpty() } ?: continue

                // An episode matches when the number in its title or, failing that, in its id equals epNum
                val targetEp = (if (epNum != null) {
                    episodeList.firstOrNull { ep ->
                        epRegex.find(ep.title)?.groupValues?.get(1)?.toIntOrNull() == epNum ||
                            epRegex.find(ep.id)?.groupValues?.get(1)?.toIntOrNull() == epNum
                    }
                } else episodeList.firstOrNull()) ?: continue

                val episodeDetail = scraper.getEpisodeDetail(AnimeIdUtils.normalizeEpisodeId(targetEp.id))

                // Path 1: direct linkStream already resolved by this source
                if (!episodeDetail.linkStream.isNullOrBlank() && episodeDetail.linkStream != "-") {
                    return episodeDetail
                }

                // Path 2: try mirrors 2 → 3 → 1
                val mirrors = (episodeDetail.mirror2?.mirrorList ?: emptyList()) +
                              (episodeDetail.mirror3?.mirrorList ?: emptyList()) +
                              (episodeDetail.mirror1?.mirrorList ?: emptyList())

                for (mirror in mirrors) {
                    if (mirror.id.isBlank() || mirror.id == "-") continue
                    // runCatching keeps one failing mirror from abandoning the whole server. For
                    // each mirror, linkStream is preferred over streamLink.
                    val stream = runCatching { scraper.getMirrorStream(mirror.id) }.getOrNull()
                    val streamLink = stream?.linkStream ?: stream?.streamLink
                    if (!streamLink.isNullOrBlank() && streamLink != "-") {
                        // The returned copy keeps every other field of episodeDetail and replaces
                        // only the link.
                        return episodeDetail.copy(linkStream = streamLink)
                    }
                }
            } catch (e: Exception) {
                // Try next server
            }
        }
        // Reached when no enabled server other than the failed one produced a link.
        return null
    }

    fun getFavorites(): Flow<List<FavoriteEntity>> = animeDao.getFavorites()

    suspend fun isFavorite(id: String): Boolean = animeDao.isFavorite(id)

    suspend fun insertFavorite(favorite: FavoriteEntity) {
        animeDao.insertFavorite(favorite)
    }


    /*
     * Wraps the local anime database layer for favorites, history and continue-watching, and serves
     * the airing schedule through a cache with a fallback to an empty result. Most methods pass
     * straight through to the DAO. Group deletion reads all continue-watching rows once and matches
     * them in memory before a single bulk delete. The schedule path gets the active scraper, reads the
     * cache or refreshes it through the scraper, then enriches the thumbnails.
     */


    // ================= FAVORITES =================
    // Removes a favorite by its animeId.
    suspend fun deleteFavorite(id: String) {
        animeDao.deleteFavorite(id)
    }

    // ================= HISTORY =================
    // Returns the watch/view history list as a Flow.
    fun getHistory(): Flow<List<HistoryEntity>> = animeDao.getHistory()
    // Inserts/updates a history record.
    suspend fun insertHistory(history: HistoryEntity) {
        animeDao.insertHistory(history)
    }
    // Removes one history record by its id.
    suspend fun deleteHistory(id: String) {
        animeDao.deleteHistory(id)
    }
    // Wipes out the entire watch history.
    suspend fun clearHistory() {
        animeDao.clearHistory()
    }

    // ================= CONTINUE WATCHING =================
    // Returns the raw, non-deduplicated continue-watching list as a Flow.
    fun getContinueWatchingList(): Flow<List<ContinueWatchingEntity>> = animeDao.getContinueWatchingList()

    // Same list but mapped through a deduplication step so each series appears only once.
    fun getDeduplicatedContinueWatchingList(): Flow<List<ContinueWatchingEntity>> =
        animeDao.getContinueWatchingList().map { deduplicateContinueWatching(it) }

    // Keeps the first entry of each continue-watching group key, in list order.
    private fun deduplicateContinueWatching(list: List<ContinueWatchingEntity>): List<ContinueWatchingEntity> {
        val seen = mutableSetOf<String?>()
        return list.filter { seen.add(AnimeIdUtils.continueWatchingGroupKey(it.animeTitle, it.animeId)) }
    }

    // Fetches the most recent continue-watching record for a given series id (animeId), or null.
    suspend fun getLatestContinueWatchingForAnime(animeId: String): ContinueWatchingEntity? {
        return animeDao.getLatestContinueWatchingForAnime(animeId)
    }

    // Fetches the continue-watching record for a specific episode id, or null if never started.
    suspend fun getContinueWatchingForEpisode(episodeId: String): ContinueWatchingEntity? {
        return animeDao.getContinueWatchingForEpisode(episodeId)
    }

    // Inserts or updates a continue-watching record to save the current playback position.
    suspend fun insertContinueWatching(continueWatching: ContinueWatchingEntity) {
        animeDao.insertContinueWatching(continueWatching)
    }

    // Removes one episode's continue-watching record.
    suspend fun deleteContinueWatching(episodeId: String) {
        animeDao.deleteContinueWatching(episodeId)
    }

    // Removes every continue-watching record belonging to the same series as the given item:
    // same episode, same normalized anime id, or same group key. Falls back to deleting the
    // item's own episode when nothing matches.
    suspend fun deleteContinueWatchingGroup(item: ContinueWatchingEntity) {
        val groupTitleKey = AnimeIdUtils.continueWatchingGroupKey(item.animeTitle, item.animeId)
        val normalizedItemAnimeId = AnimeIdUtils.normalizeAnimeId(item.animeId)
        // Reads a one-time snapshot rather than the Flow, so the match is made against the rows
        // present at this moment. Example: if the item's episode is row A, row B has the same
        // normalized anime id and row C matches on neither id nor group key, the result is [A, B].
        val episodeIds = animeDao.getAllContinueWatchingOnce()
            .filter { candidate ->
                candidate.episodeId == item.episodeId ||
                    (normalizedItemAnimeId.isNotEmpty() &&
                        AnimeIdUtils.normalizeAnimeId(candidate.animeId) == normalizedItemAnimeId) ||
                    AnimeIdUtils.continueWatchingGroupKey(candidate.animeTitle, candidate.animeId) == groupTitleKey
            }
            .map { it.episodeId }
            .distinct()

        // The list is empty only when no stored row matches, not even the item's own episode id.
        // In that case a single delete by episode id is still issued.
        if (episodeIds.isNotEmpty()) {
            animeDao.deleteContinueWatchingByEpisodeIds(episodeIds)
        } else {
            animeDao.deleteContinueWatching(item.episodeId)
        }
    }

    // ================= SCHEDULE =================
    // Fetches the airing schedule: cache "schedule_data_v3", refresh if older than 12 hours
    // (12 * 60 * 60 * 1000 ms), and return an empty schedule on any failure.
    suspend fun getSchedule(forceRefresh: Boolean = false): ScheduleResponse {
        // This call sits outside the try, so a failure here propagates to the caller instead of
        // producing the empty schedule.
        val scraper = getActiveScraper()

        return try {
            // With forceRefresh set to true, the cache is bypassed and the scraper's schedule is
            // fetched. The fetcher lambda runs only when the cache decides a fetch is needed.
            val response = getCachedOrFetch(
                cacheKey = "schedule_data_v3",
                expiryMillis = 43_200_000L,
                forceRefresh = forceRefresh,
                clazz = ScheduleResponse::class.java,
                fetcher = { scraper.getSchedule() }
            )
            // Enrich cover images for the schedule so airing shows display thumbnails.
            ScheduleResponse(enrichScheduleThumbs(response.scheduleList))
        } catch (_: Exception) {
            // Return an empty schedule on any failure
            ScheduleResponse(emptyList())
        }
    }


    /*
     * Fills blank schedule thumbnails using thumbnails already known from the in-memory home and
     * ongoing responses and from cached JSON stored through the DAO under keys built from the active
     * source. Each thumbnail is indexed twice, by id and by normalized title. Both maps use
     * putIfAbsent, so the first thumbnail recorded for a key wins and in-memory data takes precedence
     * over cached data.
     */


    // Isi thumb yang kosong dari data home/ongoing yang sudah diketahui
    private suspend fun enrichScheduleThumbs(scheduleList: List<com.zenveno.app.data.model.ScheduleItem>): List<com.zenveno.app.data.model.ScheduleItem> {
        // If no entry lacks a thumb, the input list is returned as is and no cache is read.
        val needEnrichment = scheduleList.any { it.animeList.any { a -> a.thumb.isNullOrBlank() } }
        if (!needEnrichment) return scheduleList

        val thumbById = mutableMapOf<String, String>()
        val thumbByTitle = mutableMapOf<String, String>()

        // Blank thumbs are never recorded, and titles whose normalized key is shorter than 3
        // characters get only an id entry, so a normalized key like "ab" never matches by title.
        fun record(id: String, title: String, thumb: String?) {
            if (thumb.isNullOrBlank()) return
            if (id.isNotBlank()) thumbById.putIfAbsent(id, thumb)
            val key = normalizeMatchText(title)
            if (key.length >= 3) thumbByTitle.putIfAbsent(key, thumb)
        }

        inMemoryHome?.home?.ongoing?.forEach { record(it.id, it.title, it.thumb) }
        inMemoryHome?.home?.complete?.forEach { record(it.id, it.title, it.thumb) }
        inMemoryOngoing?.animeList?.forEach { record(it.id, it.displayTitle, it.thumb) }

        val source = preferencesManager.getActiveSource()

        try {
            // A DAO error or malformed JSON is ignored, and enrichment continues with whatever was
            // already recorded.
            animeDao.getCache("home_data_v12_$source")?.let { entity ->
                val cached = gson.fromJson(entity.jsonResponse, HomeResponse::class.java)
                cached.home.ongoing.forEach { record(it.id, it.title, it.thumb) }
                cached.home.complete.forEach { record(it.id, it.title, it.thumb) }
            }
        } catch (e: Exception) { /* ignore */ }

        // Three cache keys are tried in order and the first non-null entry is used; a failing
        // lookup becomes null.
        val latestOngoingCache = try {
            animeDao.getCache("ongoing_page_1_v4_$source")
                ?: animeDao.getCache("ongoing_data_1_$source")
                ?: animeDao.getCache("ongoing_data_$source")
        } catch (e: Exception) { null }

        try {
            latestOngoingCache?.let { entity ->
                val cached = gson.fromJson(entity.jsonResponse, AnimeListResponse::class.java)
                cached.animeList.forEach { record(it.id, it.displayTitle, it.thumb) }
            }
        } catch (e: Exception) { /* ignore */ }

        return scheduleList.map { item ->
            val updatedAnimes = item.animeList.map { anime ->
                if (anime.thumb.isNullOrBlank()) {
                    // An id match is preferred; otherwise the anime name is normalized the same
                    // way as the recorded titles.
                    val found = thumbById[anime.id] ?: thumbByTitle[normalizeMatchText(anime.animeName)]
                    if (!found.isNullOrBlank()) anime.copy(thumb = found) else anime
                } else anime
            }
            // Every schedule item is copied, even when none of its entries changed.
            item.copy(animeList = updatedAnimes)
        }
    }


    /*
     * Builds the ordered list of related seasons for one anime entry. It searches the entry's own
     * source by franchise title and falls back to shorter queries when hits are scarce. Each hit goes
     * through addCandidate, which shares the seenIds set and the candidates list with every pass. When
     * season numbers are missing, it searches a second source, first hit by hit and then through the
     * largest cluster of matching titles. Non-current candidates are then probed in parallel for
     * episodes, sorted, de-duplicated and relabelled so that short labels stay distinct.
     */


    suspend fun getRelatedSeasons(
        currentAnimeId: String,
        currentTitle: String,
        currentThumb: String,
        currentType: String,
    ): List<RelatedSeasonItem> {
        // An entry rejected by isNonTvType or isNonSeasonTitle gets no related seasons.
        if (isNonTvType(currentType) || isNonSeasonTitle(currentTitle)) return emptyList()

        val currentId = AnimeIdUtils.normalizeAnimeId(currentAnimeId)
        val strippedCurrent = stripFranchiseTitle(currentTitle)
        val normalizedBase = normalizeMatchText(strippedCurrent)
        // A normalized base shorter than three characters returns an empty list before any search
        // runs.
        if (normalizedBase.length < 3) return emptyList()

        // Tentukan sumber dari entry saat ini.
        val primarySource = when {
            // Any id without the samehadaku or anoboy prefix, including one with no prefix at all,
            // falls through to otakudesu.
            currentId.startsWith("samehadaku:") -> "samehadaku"
            currentId.startsWith("anoboy:") -> "anoboy"
            else -> "otakudesu"
        }

        val titleExplicit = parseExplicitSeason(currentTitle, currentId)
        // With no explicit season in the title, the current entry is treated as season 1.
        val currentSeasonNum = titleExplicit?.seasonNum ?: 1

        // ── 1st pass: search judul franchise pada sumber utama.
        var primaryHits = searchOnSource(primarySource, strippedCurrent)

        // ── 2nd pass: jika hasil sedikit/kosong, coba kata-kunci pertama judul.
        val firstToken = strippedCurrent.substringBefore(":").trim()
        val words = strippedCurrent.split(Regex("\\s+")).filter { it.isNotBlank() }
        // Extra hits are appended, not swapped in. For example, "Alpha Strike: Return" with at
        // most one hit searches again for "Alpha Strike", whose seven characters pass the
        // four-character minimum.
        if (primaryHits.size <= 1 && strippedCurrent.contains(":") && firstToken.length >= 4) {
            primaryHits = primaryHits + searchOnSource(primarySource, firstToken)
        }
        // This re-checks the size after the colon pass. For "Alpha Beta Gamma Delta", the query is
        // "Alpha Beta": ten characters, which meets the minimum of six.
        if (primaryHits.size <= 1 && words.size >= 4) {
            val shortQuery = words.take(2).joinToString(" ")
            if (shortQuery.length >= 6) {
                primaryHits = primaryHits + searchOnSource(primarySource, shortQuery)
            }
        }

        // Dedup hasil primer + entry saat ini.
        val seenIds = mutableSetOf<String>()
        val candidates = mutableListOf<RelatedSeasonCandidate>()

        // The current entry is added before any search hit, so it is always the first candidate
        // offered.
        addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
            currentId, primarySource, currentTitle, currentThumb, currentType)
        for (hit in primaryHits) {
            addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
                hit.id, primarySource, hit.title, hit.thumb ?: "", hit.type)
        }

        val coveredSeasons = candidates.map { it.seasonNum }.toMutableSet()
        // Season numbers of 90 or above are ignored when finding the highest season. With no lower
        // number, the current season is used.
        val maxSeason = coveredSeasons.filter { it < 90 }.maxOrNull() ?: currentSeasonNum
        // Covered seasons {1, 3} give a maximum of 3 with 2 missing, so there is a gap. {1} alone
        // gives a maximum of 1, so there is no gap.
        val hasSeasonGap = maxSeason >= 2 && (1..maxSeason).any { it !in coveredSeasons }

        // ── Cross-source: cari juga di sumber lain.
        val otherSource = if (primarySource == "otakudesu") "samehadaku" else "otakudesu"
        // && binds tighter than ||. The second source is also searched when the current entry is
        // season 2 or later and is the only candidate. A primary source of anoboy or samehadaku
        // pairs with otakudesu, and otakudesu pairs with samehadaku.
        if (hasSeasonGap || candidates.size <= 1 && currentSeasonNum >= 2) {
            var otherHits = searchOnSource(otherSource, strippedCurrent)
            // Unlike the primary pass, here the two-word query replaces the empty result.
            if (otherHits.isEmpty() && words.size >= 4) {
                val shortQuery = words.take(2).joinToString(" ")
                if (shortQuery.length >= 6) {
                    otherHits = searchOnSource(otherSource, shortQuery)
                }
            }
            for (hit in otherHits) {
                val hitId = AnimeIdUtils.normalizeAnimeId(hit.id)
                val cleanedTitle = cleanNoiseForSeason(hit.title)
                if (isNonTvType(hit.type) || isNonSeasonTitle(cleanedTitle)) continue
                if (!isFranchiseMatch(normalizedBase, normalizeMatchText(stripFranchiseTitle(cleanedTitle)), hitId)) continue
                val parsed = parseSeasonLabelAndSortKey(cleanedTitle, normalizedBase, currentSeasonNum, hitId) ?: continue
                // A hit whose parsed season is already covered is skipped.
                if (parsed.seasonNum in coveredSeasons) continue
                // coveredSeasons grows only when addCandidate accepts the hit, so a later hit for
                // the same season is dropped.
                if (addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
                        hitId, otherSource, hit.title, hit.thumb ?: "", hit.type)) {
                    coveredSeasons.add(parsed.seasonNum)
                }
            }

            // Jika masih ada gap, bandingkan kluster judul dari hasil sumber lain.
            if ((1..maxSeason.coerceAtLeast(2)).any { it !in coveredSeasons } && otherHits.size >= 2) {
                // The cluster step runs while seasons 1 to max(maxSeason, 2) still have a gap and
                // at least two other-source hits exist. maxSeason is not recomputed after the loop
                // above.
                data class OtherSourceHit(val item: SearchItem, val norm: String, val hitId: String)
                val otherSourceHits = otherHits.mapNotNull { hit ->
                    val cleaned = cleanNoiseForSeason(hit.title)
                    if (isNonTvType(hit.type) || isNonSeasonTitle(cleaned)) return@mapNotNull null
                    val norm = normalizeMatchText(stripFranchiseTitle(cleaned))
                    if (norm.length < 4 || isSpinOffMismatch(normalizedBase, norm)) return@mapNotNull null
                    OtherSourceHit(hit, norm, AnimeIdUtils.normalizeAnimeId(hit.id))
                }
                // Hits are grouped by identical normalized stripped titles. maxByOrNull returns
                // the first largest group on a tie.
                val groups = otherSourceHits.groupBy { it.norm }
                val dominant = groups.maxByOrNull { it.value.size }
                if (dominant != null && dominant.value.size >= 2) {
                    val seasonNums = dominant.value.mapNotNull { entry ->
                        parseSeasonLabelAndSortKey(cleanNoiseForSeason(entry.item.title), dominant.key, currentSeasonNum, entry.hitId)?.seasonNum
                    }.toSet()
                    // A cluster is used only if one of its parsed seasons is already covered,
                    // which ties it to the known franchise. Its key is then passed to
                    // addCandidate.
                    if (seasonNums.any { it in coveredSeasons }) {
                        for (entry in dominant.value) {
                            val parsed = parseSeasonLabelAndSortKey(cleanNoiseForSeason(entry.item.title), dominant.key, currentSeasonNum, entry.hitId) ?: continue
                            if (parsed.seasonNum in coveredSeasons) continue
                            if (addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
                                    entry.hitId, otherSource, entry.item.title, entry.item.thumb ?: "", entry.item.type, dominant.key)) {
                                coveredSeasons.add(parsed.seasonNum)
                            }
                        }
                    }
                }
            }
        }

        // If only the current entry remains, there is nothing to relate.
        if (candidates.size <= 1) return emptyList()

        // ── Probe paralel untuk maksimal 12 kandidat non-current.
        val validAnimeIds = validNonCurrentIds(
            // At most 12 non-current candidates are probed concurrently. An id counts only if its
            // source returns episodes for it. Candidates past the twelfth never enter
            // validAnimeIds and drop out below.
            candidates
                .filter { !it.isCurrent }
                .take(12)
        )
        // The current entry is kept without a probe.
        val validCandidates = candidates.filter {
            it.isCurrent || it.id in validAnimeIds
        }
        // The sort that follows orders by ascending sortKey. At equal keys the current entry comes
        // first, then ids from the primary source, because false sorts before true.
        if (validCandidates.size <= 1) return emptyList()

        // ── Sortir. Tie-breaker: sumber utama lebih dulu.
        val sorted = validCandidates.sortedWith(
            compareBy<RelatedSeasonCandidate> { it.sortKey }
                .thenByDescending { it.isCurrent }
                .thenBy { c -> !c.id.startsWith("$primarySource:") }
        )

        // ── Dedup posisi dan id.
        val deduped = sorted
            .distinctBy { it.id }
            .distinctBy { it.sortKey }

        // distinctBy keeps the first item, so at a shared sortKey the current or primary-source
        // candidate survives.
        if (deduped.size <= 1) return emptyList()

        // A blank candidate thumb falls back to the current entry's thumb.
        val items = deduped.map { c ->
            RelatedSeasonItem(
                id = c.id,
                title = c.title,
                shortLabel = c.shortLabel,
                thumb = c.thumb.ifBlank { currentThumb },
                isCurrent = c.isCurrent,
            )
        }

        // ── Jika ada label "Cour N", ganti "Season 1" menjadi "Cour 1".
        val hasCourLabel = items.any { it.shortLabel.startsWith("Cour ") }
        // Labels "Season 1" and "Cour 2" become "Cour 1" and "Cour 2". Other labels are left as
        // they are.
        val courFixed = if (hasCourLabel) {
            items.map { item ->
                if (item.shortLabel == "Season 1") {
                    item.copy(shortLabel = "Cour 1")
                } else item
            }
        } else items

        // Pastikan label unik.
        val labelCounts = courFixed.groupingBy { it.shortLabel }.eachCount()
        // Counts how many times each duplicated label has been seen so far, to number the fallback
        // labels.
        val labelSeenCounts = mutableMapOf<String, Int>()
        return courFixed.map { item ->
            if ((labelCounts[item.shortLabel] ?: 0) > 1) {
                val next = labelSeenCounts.getOrDefault(item.shortLabel, 0) + 1
                labelSeenCounts[item.shortLabel] = next
                // A duplicated label takes the title text after its first colon, trimmed to 18
                // characters, unless that text is blank or equals the label. Otherwise it gets a
                // running number. Two "Season 2" items with no colon in their titles become
                // "Season 2 1" and "Season 2 2".
                val altLabel = item.title.substringAfter(":", "")
                    .trim()
                    .takeIf { it.isNotBlank() && !it.equals(item.shortLabel, ignoreCase = true) }
                    ?.take(18)
                    ?: "${item.shortLabel} $next"
                item.copy(shortLabel = altLabel)
            } else item
        }
    }


    /*
     * Decides which titles belong to the same TV franchise, for a related-seasons list, and builds
     * recommendation lists. A raw title passes through cleanNoiseForSeason, then stripFranchiseTitle,
     * then normalizeMatchText, and the result is tested by isFranchiseMatch, which also uses
     * isSpinOffMismatch and the id. addCandidate runs this chain and appends accepted items to
     * caller-owned lists, using a shared seenIds set so repeated calls keep one entry per id.
     * getRecommendations reads home data from inMemoryHome when set, otherwise from getHome, and falls
     * back to one genre request.
     */


    /**
     * Each source search gets 5000 ms; after that searchOnSource gives up on that source and
     * returns an empty list.
     */
    private val homeSourcesTimeoutMs = 5000L

    private suspend fun searchOnSource(
        repository: AnimeRepository,
        query: String,
        slug: String
    ): List<SearchItem> {
        // withTimeoutOrNull turns only its own timeout into null, which becomes an empty list;
        // other exceptions from the source propagate to the caller.
        return withTimeoutOrNull(homeSourcesTimeoutMs) {
            // Only the exact slug "anoboy" selects that source; every other slug, including
            // unknown ones, goes to samehadaku.
            val r = when (slug) {
                "anoboy" -> repository.anoboyScraper.searchAnime(query)
                else     -> repository.samehadakuScraper.searchAnime(query)
            }
            r.searchResults
        } ?: emptyList()
    }

    /**
     * Returns true only when a candidate was appended. Filters run cheapest-first: id and title
     * normalization, blank check, type hint, non-season keywords, franchise match, season parsing,
     * and finally the dedup set.
     */
    private fun addCandidate(
        baseTitle: String,
        currentId: String,
        currentSeasonNum: Int,
        seenIds: MutableSet<String>,
        candidates: MutableList<RelatedSeasonCandidate>,
        rawAnimeId: String,
        sourceId: String,
        rawTitle: String,
        thumb: String,
        typeHint: String? = null,
        normBase: String = baseTitle
    ): Boolean {
        val animeId = AnimeIdUtils.normalizeAnimeId(rawAnimeId)
        val cleanTitle = cleanNoiseForSeason(rawTitle)
        if (animeId.isBlank() || cleanTitle.isBlank()) return false
        if (isNonTvType(typeHint)) return false
        if (isNonSeasonTitle(cleanTitle)) return false

        // The current anime skips the franchise test so it always stays in the list if it parses,
        // and it is flagged isCurrent.
        val isCurrent = animeId == currentId
        // Season suffixes are stripped before normalizing, so "Bleach Season 2" compares as
        // "bleach".
        val candNorm = normalizeMatchText(stripFranchiseTitle(cleanTitle))
        if (!isCurrent && !isFranchiseMatch(normBase, candNorm, animeId)) return false

        // Parse season label/sort key BEFORE dedup check so rejected items don't block valid duplicates
        val parsed = parseSeasonLabelAndSortKey(cleanTitle, normBase, currentSeasonNum, animeId)
            ?: return false

        // seenIds is shared across calls, so the first parsed occurrence of an id wins and later
        // ones are dropped.
        if (!seenIds.add(animeId)) return false

        candidates.add(
            RelatedSeasonCandidate(
                id             = animeId,
                sourceId       = sourceId,
                title          = cleanTitle,
                thumb          = thumb,
                seasonNum      = parsed.seasonNum,
                shortLabel     = parsed.label,
                sortKey        = parsed.sortKey,
                isCurrent      = isCurrent
            )
        )
        return true
    }

    // ── Recommendations ───────────────────────────────────────────────────────

    suspend fun getRecommendations(
        excludeAnimeId: String,
        genres: List<Genre>? = null,
        limit: Int = 10
    ): List<RecommendedAnimeItem> {
        // Seeding seen with the normalized excluded id keeps the current anime out of the results.
        val cleanExclude = AnimeIdUtils.normalizeAnimeId(excludeAnimeId)
        val seen   = mutableSetOf(cleanExclude)
        val result = mutableListOf<RecommendedAnimeItem>()

        // Home cache check
        val home = inMemoryHome ?: runCatching { getHome(forceRefresh = false, allowFallback = true) }.getOrNull()

        // A failing getHome is swallowed by runCatching, so this block is skipped and only the
        // genre fallback can supply items.
        if (home != null) {
            // Featured + ongoing first
            val topItems = (home.home?.featured ?: emptyList()) + (home.home?.ongoing ?: emptyList())
            // Featured items come before ongoing ones. seen.add runs before the thumb test, so an
            // id whose first appearance has a blank thumb is still marked seen and skipped later.
            for (item in topItems) {
                val id = AnimeIdUtils.normalizeAnimeId(item.id)
                if (id.isNotBlank() && seen.add(id) && item.thumb.isNotBlank()) {
                    result.add(RecommendedAnimeItem(id, item.title, item.thumb,
                        item.episode.ifBlank { "Ongoing" }))
                }
                if (result.size >= limit) return result
            }
            // Complete (has score/rating)
            for (item in (home.home?.complete ?: emptyList())) {
                val id = AnimeIdUtils.normalizeAnimeId(item.id)
                if (id.isNotBlank() && seen.add(id) && item.thumb.isNotBlank()) {
                    // A non-blank score becomes a label like "★ 8.5"; otherwise the episode text
                    // is used.
                    val label = item.score?.takeIf { it.isNotBlank() }?.let { "★ $it" } ?: item.episode
                    result.add(RecommendedAnimeItem(id, item.title, item.thumb, label))
                }
                if (result.size >= limit) return result
            }
        }

        // Only fetch genre list if we don't have enough from home
        if (result.size >= 4 || genres.isNullOrEmpty()) return result.take(limit)

        // Fetch from first genre only (one request)
        val genre = genres.first()
        // Reached only when home gave fewer than 4 items and genres is non-empty. For example, 3
        // home items with limit 10 fetches page 1 of the first genre. A failed request yields no
        // extra items.
        val genreItems = runCatching { getAnimeByGenre(genre.genreId, genre.genreName, 1).animeList }
            .getOrDefault(emptyList())
        for (item in genreItems) {
            val id = AnimeIdUtils.normalizeAnimeId(item.id)
            // thumb is nullable here, and == true rejects both null and blank. The label falls
            // back from score to episode to "TV".
            if (id.isNotBlank() && seen.add(id) && item.thumb?.isNotBlank() == true) {
                result.add(RecommendedAnimeItem(id, item.displayTitle, item.thumb,
                    item.score?.takeIf { it.isNotBlank() }?.let { "★ $it" } ?: item.episode ?: "TV"))
            }
            if (result.size >= limit) break
        }
        return result.take(limit)
    }

    // ── Filtering / matching ──────────────────────────────────────────────────

    private fun isNonTvType(typeHint: String?): Boolean {
        // A missing or blank hint is treated as TV, so only an explicit non-TV value rejects. "TV"
        // and "TV Series" pass in any case, while "Movie" returns true.
        val hint = typeHint?.trim().orEmpty()
        if (hint.isBlank()) return false
        return !hint.equals("TV", ignoreCase = true) &&
                !hint.equals("TV Series", ignoreCase = true)
    }

    private fun isNonSeasonTitle(title: String): Boolean {
        val nonTvKeywords = Regex(
            "(?i)\\b(live\\s*action|movie|film|ova|oad|ona|special|" +
            "recap|summary|fan\\s*letter|picture\\s*drama|mini\\s*anime|chibi|pv|trailer)\\b"
        )
        // Word boundaries and (?i) make "Naruto Movie 2" or "Bleach OVA" match, but not a word
        // that merely contains "film".
        return nonTvKeywords.containsMatchIn(title)
    }

    /**
     * Removes "(Episode N ...)" groups anywhere and one trailing release tag. For example, "Bleach
     * (Episode 5) Sub Indo" becomes "Bleach Sub Indo", then "Bleach".
     */
    private fun cleanNoiseForSeason(raw: String): String {
        var t = raw.trim()
        t = Regex("(?i)\\s*\\(\\s*episode\\s+\\d+[^)]*\\)").replace(t, "")
        t = Regex("(?i)\\s*(?:sub\\s*indo|subtitle\\s*indonesia|batch|bd|blu-?ray|uncensored)\\s*$")
            .replace(t, "")
        t = Regex("(?i)\\s*\\(\\s*episode\\s+\\d+[^)]*\\)").replace(t, "")
        return t.trim()
    }

    /**
     * Detects spin-offs: if one title contains a spin-off keyword
     * (alternative/gaiden/side story/vigilante/illegals/nikki/chibi ...) and the other doesn't,
     * they should NOT be linked.
     *
     * Returns true if they represent DIFFERENT shows that should not be linked.
     */
    private fun isSpinOffMismatch(normBase: String, normCand: String): Boolean {
        val spinOffKeywords = listOf(
            "alternative", "gaiden", "spinoff", "spin off",
            "side story", "vigilante", "illegals", "nikki", "chibi"
        )
        // Uses plain substring tests, so a keyword inside a longer word also counts. A mismatch
        // occurs when exactly one side contains some keyword; both containing it is fine.
        for (kw in spinOffKeywords) {
            val candHas = normCand.contains(kw)
            val baseHas = normBase.contains(kw)
            if (candHas != baseHas) return true
        }
        return false
    }

    /**
     * Returns true if [normStripped] and [normBase] belong to the same franchise/season set.
     *
     * Handles three cases:
     * 1. Exact stripped match    — the stripped candidate equals the base title
     * 2. Prefix relationship     — the shorter title (at least 6 chars and 2 words) plus a space
     *                              starts the longer one
     * 3. Slug-derived base match — the slug without spaces starts with the base without spaces
     */
    private fun isFranchiseMatch(normBase: String, normStripped: String, slug: String): Boolean {
        // The spin-off check runs before the exact and prefix tests, so a keyword difference
        // vetoes any match.
        if (normStripped.isBlank()) return false
        if (isSpinOffMismatch(normBase, normStripped)) return false
        if (normStripped == normBase) return true

        // Prefix check: shorter must be at least 6 chars and 2 words, and shorter+" " must start longer.
        val shorter: String
        val longer: String
        if (normBase.length <= normStripped.length) {
            shorter = normBase; longer = normStripped
        } else {
            shorter = normStripped; longer = normBase
        }
        // The trailing space stops "kimetsu no yaiba" from matching "kimetsu no yaibax", but it
        // accepts "kimetsu no yaiba yuukaku hen". A one-word base like "bleach" fails this test.
        if (shorter.length >= 6 && shorter.split(" ").size >= 2 && longer.startsWith("$shorter ")) return true

        // Slug-based check: the normalized slug (source prefix removed) must start with the base
        if (slug.isNotBlank()) {
            // Example: "samehadaku:bleach-sennen-kessen-hen" normalizes to
            // "bleachsennenkessenhen", which starts with "bleach" (6 chars), so it matches.
            val slugClean = slug.removePrefix("samehadaku:").removePrefix("anoboy:")
            val normSlug = normalizeMatchText(slugClean)
            val baseWords = normBase.replace(" ", "")
            val slugWords = normSlug.replace(" ", "")
            if (baseWords.length >= 6 && slugWords.startsWith(baseWords)) return true
        }
        return false
    }

    /**
     * Strips season/numbering suffixes from a title so that all seasons of the
     * same show reduce to the same base string.
     *
     * Examples:
     *   "Bleach"                       → "Bleach"
     *   "Bleach Season 2"              → "Bleach"
     *   "One Piece 3rd Season"         → "One Piece"
     */
    private fun stripFranchiseTitle(raw: String): String {
        // The output is still mixed-case; callers pass it through normalizeMatchText before
        // comparing.
        var t = cleanNoiseForSeason(raw)

        // ── Step 0: pre-process parenthetical season labels ──────────────────
        // "Title (2nd Season) - Subtitle" or "Title (Season 2): Sub"
        // Remove the "(Season N)" part first, then drop the trailing subtitle:
        // after a dash/en-dash/em-dash separator, or else after the last colon.
        val parenSeasonRx = Regex(
            "(?i)\\(\\s*(?:season\\s*\\d+|s\\d+|\\d+(?:st|nd|rd|th)\\s*season" +
            "|part\\s*\\d+|cour\\s*\\d+)\\s*\\)"
        )
        // Subtitles are dropped only when a parenthetical season label exists. "Title (Season 2):
        // Sub" becomes "Title : Sub", then "Title".
        if (parenSeasonRx.containsMatchIn(t)) {
            t = parenSeasonRx.replace(t, "").trim()
            // Strip a subtitle that follows a dash separator.
            // "Boku no Hero Academia - The Other One's Justice" → "Boku no Hero Academia"
            val dashSubtitle = Regex("\\s+[–—-]\\s+[^–—-]+$")
            // This requires spaces around the dash and no further dash in the subtitle, so
            // hyphenated words survive.
            if (dashSubtitle.containsMatchIn(t)) {
                t = dashSubtitle.replace(t, "").trim()
            } else if (t.contains(":")) {
                // Otherwise drop everything after the last colon
                t = t.substringBeforeLast(":").trim()
            }
        }

        // ── Step 1: turn " ROMAN :" before a colon into a plain colon ────────
        t = t.replace(Regex("\\s+(II|III|IV|V)\\s*:"), ":")

        // ── Step 2: keyword-based season/part strip ───────────────────────────
        // Drops a season/part/cour keyword (with an optional separator before it)
        // and everything after it.
        val keywordSep = "(?i)\\s*(?:[:–—-]\\s*)?"
        // The match runs from the keyword to the end of the string. "Shingeki no Kyojin: The Final
        // Season" becomes "Shingeki no Kyojin", and "Dr. Stone Season 2 Stone Wars" becomes "Dr.
        // Stone". Any title containing the words "the final" is also cut there.
        val keywordRx = Regex(
            keywordSep + "(?:" +
            "\\bseason\\s*\\d+" +          // Season 2
            "|\\b\\d+(?:st|nd|rd|th)\\s*season" +
            "|\\bs\\d+\\b" +               // S2 / S02
            "|\\b(?:the\\s+)?final\\s*season" + // Final Season / The Final Season
            "|\\bthe\\s*final\\b" +        // The Final
            "|\\bpart\\s*\\d+" +           // Part 2
            "|\\bcour\\s*\\d+" +           // Cour 2
            ").*$"
        )
        t = keywordRx.replace(t, "").trim()

        // ── Step 3: standalone Roman Numeral suffix removal ──────────────────
        // "Bleach II" → "Bleach", "One Piece III" → "One Piece"
        t = t.replace(Regex("(?:\\s|:)(II|III|IV|V)\\s*$"), "")
        // The next step removes only a lone trailing digit 2–9 preceded by whitespace, so "Mob
        // Psycho 100" and "Title 10" keep their numbers.
        t = t.trim()

        // Standalone digit suffix: "One Piece 2" → "One Piece"
        t = t.replace(Regex("\\s+[2-9]\\s*$"), "").trim()

        // ── Step 4: strip trailing colons, dashes and spaces ─────────────────
        t = t.trimEnd(':', '–', '—', '-', ' ').trim()

        return t
    }

    private fun normalizeMatchText(raw: String): String {
        // Locale.ROOT avoids locale-specific casing. Any non-ASCII-alphanumeric character becomes
        // a space, so "Re:Zero!" becomes "re zero" and "Kōhai" becomes "k hai".
        return raw.lowercase(Locale.ROOT)
            .replace(Regex("[^a-z0-9\\s]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }


    /**
     * Sort keys put season N at N*100 plus any part number, and final seasons at 9000 and above,
     * so ordering by sortKey lists regular seasons first and final ones last.
     */
    private data class ParsedSeason(
        val seasonNum: Int,
        val label: String,
        val sortKey: Int,
    )

    /**
     * The checks run in a fixed order and the first one that matches wins. Title markers are tried
     * before slug markers, and null means no season marker was found.
     */
    private fun parseExplicitSeason(rawTitle: String, slug: String): ParsedSeason? {
        // 1. Clean noise
        val s = cleanNoiseForSeason(rawTitle)
        
        // 2. Extract Part / Cour
        // Matches "Part 2", "Part 4", "Cour 2"
        val partMatch = Regex("""(?i)\b(part|cour)\s*(\d+)""").find(s)
        /**
         * The keyword is case-normalised, so "COUR 2" gives the label text "Cour".
         */
        val partLabel = partMatch?.groupValues?.get(1)?.lowercase()?.replaceFirstChar { it.uppercase() }.orEmpty()
        val partNum = partMatch?.groupValues?.get(2)?.toIntOrNull() ?: 0

        // 3. Identify the base season number
        
        // A. Explicit numeric season markers ("Season 2", "2nd Season", "S2")
        val numMatch = Regex("""(?i)(?:\bseason\s*(\d+)|\b(\d+)(?:st|nd|rd|th)\s*season|\bs(\d+)\b)""").find(s)
        /**
         * Only one of the three alternatives can capture, so this takes the first non-blank group.
         * For example, "2nd Season" fills group 2 and yields 2.
         */
        val explicitSeasonNum = numMatch?.let { 
            val v1 = it.groupValues[1]
            val v2 = if (v1.isBlank()) it.groupValues[2] else v1
            val v3 = if (v2.isBlank()) it.groupValues[3] else v2
            v3.toIntOrNull() 
        }

        if (explicitSeasonNum != null) {
            // For "Season 3 Part 2" the label keeps the part, and the sort key is 3*100+2 = 302.
            val label = if (partNum > 0 && partLabel.isNotEmpty()) "Season $explicitSeasonNum $partLabel $partNum" 
                        else "Season $explicitSeasonNum"
            // Sort key: season * 100 plus the part number
            return ParsedSeason(explicitSeasonNum, label, (explicitSeasonNum * 100) + partNum)
        }

        // B. Word-based / Special markers (Final Season, Kanketsu)
        val looksLikeFinalSeasonTitle = Regex("""(?i)\bfinal\s*season|\bthe\s*final\b""").containsMatchIn(s)
        if (looksLikeFinalSeasonTitle) {
            // Without a season number in the slug, 90 stands in as the season number. Ordering
            // still relies on the 9000-range sort key.
            val slugSeasonNum = Regex("""(?i)(?:season|s)[_-]?(\d+)""").find(slug)?.groupValues?.get(1)?.toIntOrNull() ?: 90
            
            val label = when {
                partNum > 0 && partLabel.isNotEmpty() -> "Final $partLabel $partNum"
                Regex("""(?i)kanketsu|conclusion|final\s*chapters""").containsMatchIn(s) -> "Final Kanketsu"
                else -> "Final Season"
            }
            
            // Position final seasons at the end of the timeline (9000 offset)
            val sortKey = if (partNum > 0) 9000 + partNum else if (label == "Final Kanketsu") 9050 else 9000
            // "Final Part 2" gets 9002. "Final Kanketsu" gets 9050, so it sorts after final parts
            // 1 to 49. A plain "Final Season" gets 9000.
            return ParsedSeason(slugSeasonNum, label, sortKey)
        }

        // 4. Roman Numerals II to V, after a space or colon and before a colon or the end
        val romanMatch = Regex("""(?:\s|:)(II|III|IV|V)(?:\s*:|\s*$)""").find(s)
        if (romanMatch != null) {
            val roman = romanMatch.groupValues[1].uppercase()
            // The regex is case-sensitive and only captures II to V, so every captured value maps
            // to 2 to 5.
            val romanNum = when (roman) { "II" -> 2; "III" -> 3; "IV" -> 4; "V" -> 5; else -> 1 }
            val label = if (partNum > 0 && partLabel.isNotEmpty()) "Season $romanNum $partLabel $partNum" else "Season $romanNum"
            return ParsedSeason(romanNum, label, (romanNum * 100) + partNum)
        }

        // 5. Trailing Number
        // A single digit 2-9 at the very end of the title
        val trailingMatch = Regex("""\s+([2-9])\s*$""").find(s)
        /**
         * This matches only a single trailing digit preceded by whitespace. "Title 10" and "Title
         * 1" are not treated as seasons here.
         */
        if (trailingMatch != null) {
            val num = trailingMatch.groupValues[1].toIntOrNull() ?: 2
            return ParsedSeason(num, "Season $num", num * 100)
        }

        // 6. Fallback: If only Part is found but no season number (e.g. 'Naruto Part 1')
        if (partNum > 0 && partLabel.isNotEmpty()) {
            // "Part 2" with no season becomes season 1 with key 102, the same as "Season 1 Part
            // 2".
            return ParsedSeason(1, "$partLabel $partNum", partNum + 100)
        }
        
        // 7. Season marker in the slug as a late fallback
        if (slug.isNotBlank()) {
            // Stripping the source prefix lets a slug that begins with "season" match the ^
            // anchor.
            val cleanSlug = slug.removePrefix("samehadaku:").removePrefix("anoboy:")
            val slugSeasonMatch = Regex("""(?i)(?:^|[-_])(?:season[-_]?|s)(\d+)(?:[-_]|$)""").find(cleanSlug)
            val slugSeason = slugSeasonMatch?.groupValues?.get(1)?.toIntOrNull()
            // Only seasons 2 to 20 are accepted from the slug. s1 and larger numbers fall through
            // to null.
            if (slugSeason != null && slugSeason in 2..20) {
                return ParsedSeason(slugSeason, "Season $slugSeason", slugSeason * 100)
            }
        }

        return null
    }

    /**
     * Explicit markers take priority. The base-title comparisons below only run when
     * parseExplicitSeason returns null.
     */
    private fun parseSeasonLabelAndSortKey(rawTitle: String, normBase: String, currentSeasonNum: Int, slug: String = ""): ParsedSeason? {
        val explicit = parseExplicitSeason(rawTitle, slug)
        if (explicit != null) return explicit
        
        val cleaned = cleanNoiseForSeason(rawTitle)
        val normStripped = normalizeMatchText(cleaned)
        
        // If the title is essentially the same as base, it is season 1
        if (normStripped == normBase) {
            return ParsedSeason(1, "Season 1", 100)
        }

        // If we are in season 2+ and this rawTitle looks like a season 1 name
        if (currentSeasonNum >= 2 && !cleaned.contains(": ")) {
            if (isFranchiseMatch(normBase, normStripped, slug)) {
                return ParsedSeason(1, "Season 1", 100)
            }
        }

        // Null tells the caller that no season could be determined for this title.
        return null
    }

}
