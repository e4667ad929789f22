/*
 * Puts three site scrapers behind one class for lists, search, genres, details and episodes. List,
 * search and genre calls go to whatever getActiveScraper returns. Detail and episode calls pick a
 * scraper from the id prefix and normalize the id first. First pages of the ongoing and completed
 * lists, and the genre list, go through getCachedOrFetch with a key and an expiry in milliseconds.
 * The two first pages are also kept in memory as a fallback, and list, search and genre failures
 * become empty responses instead of exceptions.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeDetailResponse
import com.zenveno.app.data.model.GenreListResponse
import com.zenveno.app.data.model.SearchResponse
import com.zenveno.app.data.remote.AnimeDataSource
import com.zenveno.app.data.remote.AnoboyDirectScraper
import com.zenveno.app.data.remote.OtakudesuDirectScraper
import com.zenveno.app.data.remote.SamehadakuDirectScraper
import com.zenveno.app.util.AnimeIdUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnimeRepository @Inject constructor(
    private val otakudesuScraper: OtakudesuDirectScraper,
    private val anoboyScraper: AnoboyDirectScraper,
    val samehadakuScraper: SamehadakuDirectScraper
) {
    // Last successfully loaded first pages, returned when a later load fails
    private var inMemoryOngoing: AnimeListResponse? = null
    private var inMemoryCompleted: AnimeListResponse? = null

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
        val result = source.getAnimeDetail(standardizedId)
        
        return result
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

}
