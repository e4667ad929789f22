/*
 * Wraps the local anime database layer for favorites, history and continue-watching, and serves
 * the airing schedule through a cache with a fallback to an empty result. Most methods pass
 * straight through to the DAO. Group deletion reads all continue-watching rows once and matches
 * them in memory before a single bulk delete. The schedule path gets the active scraper, reads the
 * cache or refreshes it through the scraper, then enriches the thumbnails.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import com.zenveno.app.data.model.ScheduleResponse
import com.zenveno.app.util.AnimeIdUtils
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The injection framework creates one shared instance, so every caller goes through the same DAO.
 */
@Singleton
class AnimeRepository @Inject constructor(
    private val animeDao: AnimeDao
) {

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

}
