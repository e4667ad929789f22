/*
 * The single Room DAO declared by AnimeDatabase; it reads and writes the favorites, history,
 * continue_watching, cache and downloaded_episodes tables. Inserts replace an existing row with
 * the same primary key.
 */
package com.zenveno.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenveno.app.data.local.entity.CacheEntity
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.DownloadedEpisodeEntity
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation. The Flow queries emit a fresh list each time their table
 * changes. The suspend queries run once per call and must be called from a coroutine.
 */
@Dao
interface AnimeDao {

    // ================= FAVORITES =================
    @Query("SELECT * FROM favorites ORDER BY addedAt DESC")
    fun getFavorites(): Flow<List<FavoriteEntity>>

    /**
     * EXISTS yields 1 or 0, which Room maps to true or false, so an id that was never added gives
     * false rather than an error.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE id = :id)")
    suspend fun isFavorite(id: String): Boolean

    /**
     * When the id already exists, SQLite deletes that row and inserts the new one. Re-adding a
     * favorite therefore refreshes all its fields, addedAt included, and can move it within the
     * newest-first order of getFavorites.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: FavoriteEntity)

    /**
     * Deleting an id that is not present changes nothing and throws nothing.
     */
    @Query("DELETE FROM favorites WHERE id = :id")
    suspend fun deleteFavorite(id: String)

    // ================= HISTORY =================
    @Query("SELECT * FROM history ORDER BY viewedAt DESC")
    fun getHistory(): Flow<List<HistoryEntity>>

    /**
     * Same replace rule: writing an entry again with the same key overwrites its row instead of
     * adding a second one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(history: HistoryEntity)

    @Query("DELETE FROM history WHERE id = :id")
    suspend fun deleteHistory(id: String)

    /**
     * Empties the whole history table, so observers of getHistory then receive an empty list.
     */
    @Query("DELETE FROM history")
    suspend fun clearHistory()

    // ================= CONTINUE WATCHING =================
    @Query("SELECT * FROM continue_watching ORDER BY lastWatchedAt DESC")
    fun getContinueWatchingList(): Flow<List<ContinueWatchingEntity>>

    /**
     * Same query as getContinueWatchingList, but read once, for callers that need a snapshot
     * rather than a stream.
     */
    @Query("SELECT * FROM continue_watching ORDER BY lastWatchedAt DESC")
    suspend fun getAllContinueWatchingOnce(): List<ContinueWatchingEntity>

    /**
     * Several rows can share one animeId. Sorting by newest lastWatchedAt with LIMIT 1 picks the
     * most recent of them, and null means there are none.
     */
    @Query("SELECT * FROM continue_watching WHERE animeId = :animeId ORDER BY lastWatchedAt DESC LIMIT 1")
    suspend fun getLatestContinueWatchingForAnime(animeId: String): ContinueWatchingEntity?

    @Query("SELECT * FROM continue_watching WHERE episodeId = :episodeId LIMIT 1")
    suspend fun getContinueWatchingForEpisode(episodeId: String): ContinueWatchingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContinueWatching(continueWatching: ContinueWatchingEntity)

    /**
     * Rows here are removed by episodeId, whatever their primary key is.
     */
    @Query("DELETE FROM continue_watching WHERE episodeId = :episodeId")
    suspend fun deleteContinueWatching(episodeId: String)

    /**
     * Room expands the list into one bound parameter per element, and an empty list matches no
     * row.
     */
    @Query("DELETE FROM continue_watching WHERE episodeId IN (:episodeIds)")
    suspend fun deleteContinueWatchingByEpisodeIds(episodeIds: List<String>)

    // ================= CACHE =================
    @Query("SELECT * FROM cache WHERE cacheKey = :key LIMIT 1")
    suspend fun getCache(key: String): CacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCache(cache: CacheEntity)

    // ================= DOWNLOADS =================
    @Query("SELECT * FROM downloaded_episodes ORDER BY addedAt DESC")
    fun getDownloadedEpisodes(): Flow<List<DownloadedEpisodeEntity>>

    /**
     * Null when the episode has no row in this table.
     */
    @Query("SELECT * FROM downloaded_episodes WHERE episodeId = :episodeId LIMIT 1")
    suspend fun getDownloadedEpisode(episodeId: String): DownloadedEpisodeEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadedEpisode(episode: DownloadedEpisodeEntity)

    /**
     * Touches only this table; it does not remove any downloaded media from the Media3 cache.
     */
    @Query("DELETE FROM downloaded_episodes WHERE episodeId = :episodeId")
    suspend fun deleteDownloadedEpisode(episodeId: String)
}
