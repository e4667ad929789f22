/*
 * Keeps one StandaloneDatabaseProvider, one SimpleCache and one DownloadManager, each built on
 * first request and returned from then on. The manager is built on that same database provider and
 * cache, so what it downloads is what the cache handed to AppModule's player reads. All three
 * getters lock this object, and getDownloadManager calls the other two while holding that
 * reentrant lock.
 */
package com.zenveno.app.download

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import java.io.File
import java.util.concurrent.Executors

/** Process-wide download cache and download manager, created on first use. */
object AnimeDownloadHolder {
    private var databaseProvider: StandaloneDatabaseProvider? = null
    /**
     * Kept because Media3 allows only one SimpleCache on a folder at a time, so a second one on
     * the downloads folder would fail.
     */
    private var downloadCache: SimpleCache? = null
    private var downloadManager: DownloadManager? = null

    @Synchronized
    private fun getDatabaseProvider(context: Context): StandaloneDatabaseProvider =
        databaseProvider ?: StandaloneDatabaseProvider(context.applicationContext).also {
            databaseProvider = it
        }

    /**
     * NoOpCacheEvictor never evicts, so downloaded episodes stay on disk until they are removed
     * explicitly.
     */
    @Synchronized
    fun getDownloadCache(context: Context): SimpleCache =
        downloadCache ?: SimpleCache(
            File(context.applicationContext.filesDir, "downloads"),
            NoOpCacheEvictor(),
            getDatabaseProvider(context),
        ).also { downloadCache = it }

    /**
     * Download work runs on a fixed pool of three threads.
     */
    @Synchronized
    fun getDownloadManager(context: Context): DownloadManager =
        downloadManager ?: DownloadManager(
            context.applicationContext,
            getDatabaseProvider(context),
            getDownloadCache(context),
            MediaHttpFactory.createDataSourceFactory(),
            Executors.newFixedThreadPool(3),
        ).also { downloadManager = it }
}
