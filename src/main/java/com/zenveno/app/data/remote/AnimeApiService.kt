/*
 * Declares the HTTP endpoints of a JSON anime API as suspend functions, so Retrofit can generate
 * the calls and a configured converter can turn each body into the matching response model. Page,
 * genre, search and episode values are placed in the URL path, and only the mirror call sends a
 * request body.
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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AnimeApiService {

    @GET("api/home")
    suspend fun getHome(): HomeResponse

    /**
     * The page number goes into the path as it is, and no lower bound is checked here.
     */
    @GET("api/ongoing/page/{page}")
    suspend fun getOngoingAnimeList(@Path("page") page: Int): AnimeListResponse

    @GET("api/complete/page/{page}")
    suspend fun getCompletedAnimeList(@Path("page") page: Int): AnimeListResponse

    @GET("api/anime/{animeId}")
    suspend fun getAnimeDetail(@Path("animeId") animeId: String): DetailResponse

    @GET("api/genres")
    suspend fun getGenres(): GenreListResponse

    @GET("api/genres/{genreId}/page/{page}")
    suspend fun getAnimeByGenre(
        @Path("genreId") genreId: String,
        @Path("page") page: Int
    ): AnimeListResponse

    /**
     * The query becomes a path segment, so Retrofit encodes it as a path value rather than as a
     * query parameter.
     */
    @GET("api/search/{query}")
    suspend fun searchAnime(@Path("query") query: String): SearchResponse

    @GET("api/eps/{episodeId}")
    suspend fun getEpisodeDetail(@Path("episodeId") episodeId: String): EpisodeDetailResponse

    /**
     * Sends a MirrorRequest as the POST body, and the trailing slash is part of the path.
     */
    @POST("api/eps/{animeId}/mirror/")
    suspend fun getMirrorStream(
        @Path("animeId") animeId: String,
        @Body body: MirrorRequest
    ): MirrorResponse

    @GET("api/schedule")
    suspend fun getSchedule(): ScheduleResponse
}
