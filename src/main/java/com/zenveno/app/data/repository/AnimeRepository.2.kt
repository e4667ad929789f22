/*
 * Loads the home feed from the active scraper through a cached fetch, cleans its score and status
 * badges, and keeps the last good result in memory. getHome refreshes remote config first and
 * serves the in-memory copy unless a refresh is forced. Otherwise it tries the active source. When
 * that gives no titles and fallback is allowed, it walks the other enabled servers and saves the
 * first one that returns titles as the active source. normalizeHomeBadges uses cleanScoreStr and
 * cleanBannerEpisodeStr to drop placeholder values and to share scores and episode labels across
 * lists by normalized anime ID.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.entity.CacheEntity
import com.zenveno.app.data.local.pref.PreferencesManager
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.HomeResponse
import com.zenveno.app.data.remote.RemoteConfigRepository
import com.zenveno.app.util.AnimeIdUtils
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnimeRepository @Inject constructor(
    private val animeDao: AnimeDao,
    private val preferencesManager: PreferencesManager,
    private val remoteConfigRepository: RemoteConfigRepository
) {
    private val gson = Gson()

    /**
     * A fallback switch clears the ongoing and completed copies, so they never mix data from two
     * sources.
     */
    private var inMemoryHome: HomeResponse? = null
    private var inMemoryOngoing: AnimeListResponse? = null
    private var inMemoryCompleted: AnimeListResponse? = null
    /**
     * Set when a fallback server wins, and preferred over the stored preference when choosing
     * which server the fallback loop skips.
     */
    private var lastActiveSource: String? = null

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
                        animeDao.insertCache(CacheEntity(cacheKey = key, jsonData = json, timestamp = System.currentTimeMillis()))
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

    private fun normalizeHomeBadges(resp: HomeResponse): HomeResponse {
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

}
