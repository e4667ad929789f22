/*
 * Declares the Room database that owns the five local tables listed below and hands out one DAO
 * through which all of them are read and written.
 */
package com.zenveno.app.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.entity.CacheEntity
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.DownloadedEpisodeEntity
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.local.entity.HistoryEntity

/**
 * Changing any column of these entities requires raising the version from 3.
 */
@Database(entities = [FavoriteEntity::class, HistoryEntity::class, ContinueWatchingEntity::class, CacheEntity::class, DownloadedEpisodeEntity::class], version = 3, exportSchema = false)
abstract class AnimeDatabase : RoomDatabase() { abstract fun animeDao(): AnimeDao }
