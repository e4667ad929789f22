/*
 * Picks the scraper that serves anime data and caches fetched responses in the local database,
 * with keys scoped per source. getActiveScraper reads the enabled servers from remote config. When
 * the stored preference is not among them, it falls back to the first enabled server. It also
 * clears the in-memory home and list responses whenever the source changes. getCachedOrFetch
 * returns a stored JSON response while it is younger than the given expiry; otherwise it calls the
 * fetcher and stores the result unless that result is empty.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.entity.CacheEntity
import com.zenveno.app.data.local.pref.PreferencesManager
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.GenreListResponse
import com.zenveno.app.data.model.HomeResponse
import com.zenveno.app.data.model.ScheduleResponse
import com.zenveno.app.data.remote.AnimeApiService
import com.zenveno.app.data.remote.AnimeDataSource
import com.zenveno.app.data.remote.AnoboyDirectScraper
import com.zenveno.app.data.remote.OtakudesuDirectScraper
import com.zenveno.app.data.remote.RemoteConfigRepository
import com.zenveno.app.data.remote.SamehadakuDirectScraper
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnimeRepository @Inject constructor(
    private val apiService: AnimeApiService,
    private val animeDao: AnimeDao,
    private val preferencesManager: PreferencesManager,
    private val otakudesuScraper: OtakudesuDirectScraper,
    private val anoboyScraper: AnoboyDirectScraper,
    private val samehadakuScraper: SamehadakuDirectScraper,
    private val remoteConfigRepository: RemoteConfigRepository
) {
    
    /**
     * Unknown ids, including an empty one, map to the samehadaku scraper, so a stale preference
     * still yields a scraper.
     */
    private fun scraperForSource(sourceId: String): com.zenveno.app.data.remote.AnimeDataSource = when (sourceId) {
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

    private var lastActiveSource: String? = null
    
    private var inMemoryHome: HomeResponse? = null
    private var inMemoryOngoing: AnimeListResponse? = null
    private var inMemoryCompleted: AnimeListResponse? = null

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

}
