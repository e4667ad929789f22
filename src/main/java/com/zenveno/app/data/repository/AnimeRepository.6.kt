/*
 * Fills blank schedule thumbnails using thumbnails already known from the in-memory home and
 * ongoing responses and from cached JSON stored through the DAO under keys built from the active
 * source. Each thumbnail is indexed twice, by id and by normalized title. Both maps use
 * putIfAbsent, so the first thumbnail recorded for a key wins and in-memory data takes precedence
 * over cached data.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.pref.PreferencesManager
import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.HomeResponse
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

// This file shows part of the AnimeRepository class. This part fills in missing schedule
// thumbnails from the in-memory home and ongoing data and from cached responses.
// Used here, declared in other parts:
//   private fun normalizeMatchText(raw: String): String
@Singleton
class AnimeRepository @Inject constructor(
    private val animeDao: AnimeDao,
    private val preferencesManager: PreferencesManager
) {
    /**
     * Parses the jsonResponse strings of cached entities back into response objects.
     */
    private val gson = Gson()
    
    // In-memory cache
    private var inMemoryHome: HomeResponse? = null
    private var inMemoryOngoing: AnimeListResponse? = null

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

}
