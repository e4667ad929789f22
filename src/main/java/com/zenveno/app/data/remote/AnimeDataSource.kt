/*
 * Defines the calls that a source of anime content must offer, each returning a shared response
 * model. Code that reads content therefore depends only on these models, not on how they are
 * fetched.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.AnimeListResponse
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.data.model.EpisodeDetailResponse
import com.zenveno.app.data.model.GenreListResponse
import com.zenveno.app.data.model.HomeResponse
import com.zenveno.app.data.model.MirrorResponse
import com.zenveno.app.data.model.ScheduleResponse
import com.zenveno.app.data.model.SearchResponse
import java.io.UnsupportedEncodingException

/**
 * Kontrak sumber data konten anime.
 */
interface AnimeDataSource {
    suspend fun getHome(): HomeResponse
    suspend fun getOngoingAnimeList(page: Int): AnimeListResponse
    suspend fun getCompletedAnimeList(page: Int): AnimeListResponse
    suspend fun getAnimeDetail(animeId: String): DetailResponse
    suspend fun getGenres(): GenreListResponse
    /**
     * genreName defaults to empty, so callers can pass only the id and a named page.
     */
    suspend fun getAnimeByGenre(genreId: String, genreName: String = "", page: Int): AnimeListResponse
    /**
     * The Throws annotation records, for Java callers, that encoding the query may fail.
     */
    @Throws(UnsupportedEncodingException::class)
    suspend fun searchAnime(query: String): SearchResponse
    suspend fun getEpisodeDetail(episodeId: String): EpisodeDetailResponse
    /**
     * Takes a single mirror id, unlike the API's mirror call, which also needs a request body.
     */
    suspend fun getMirrorStream(mirrorId: String): MirrorResponse
    suspend fun getSchedule(): ScheduleResponse
}
