/*
 * Keeps the app's list of downloaded episodes in step with the Media3 download manager. Room rows
 * from animeDao hold each episode's metadata. A map of progress snapshots is fed by three sources:
 * the manager listener, a polling loop that runs once a second, and a first load from the download
 * index. downloadsFlow joins rows and snapshots by episode id. Start, pause, resume and remove
 * commands go through DownloadService, so the normalized episode id must serve as both the row key
 * and the request id.
 */
package com.zenveno.app.download

import android.content.Context
import android.net.Uri
import android.os.StatFs
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.entity.DownloadedEpisodeEntity
import com.zenveno.app.util.AnimeIdUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLDecoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

@Singleton
class DownloadRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val animeDao: AnimeDao,
) {
    /**
     * SupervisorJob lets one launched coroutine fail without cancelling the polling loop or the
     * initial load.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val downloadManager: DownloadManager =
        AnimeDownloadHolder.getDownloadManager(context)
    /**
     * Keyed by download request id, which is the normalized episode id. Every writer copies the
     * map and assigns a new one, because a StateFlow only emits when a different value is set;
     * mutating the map in place would not be observed. The listener and the polling loop write
     * through update, which retries when another writer got in first, so no write is lost.
     */
    private val _progressMap = MutableStateFlow<Map<String, DownloadProgressSnapshot>>(emptyMap())

    val downloadsFlow: Flow<List<DownloadItemUi>> = combine(
        animeDao.getDownloadedEpisodes(),
        _progressMap,
    ) { list: List<DownloadedEpisodeEntity>, map: Map<String, DownloadProgressSnapshot> ->
        list.map { entity ->
            val snap = map[entity.episodeId]
            // A row with no snapshot yet shows as queued with zero progress. This happens before
            // the initial load finishes or after Media3 removes the download.
            DownloadItemUi(
                entity = entity,
                state = snap?.state ?: Download.STATE_QUEUED,
                percentDownloaded = snap?.percentDownloaded ?: 0f,
                bytesDownloaded = snap?.bytesDownloaded ?: 0L,
                contentLength = snap?.contentLength ?: 0L,
            )
        }
    }

    init {
        loadAllPersistedDownloads()
        downloadManager.addListener(
            object : DownloadManager.Listener {
                override fun onDownloadChanged(
                    downloadManager: DownloadManager,
                    download: Download,
                    finalException: Exception?,
                ) {
                    updateSnapshot(download)
                }

                override fun onDownloadRemoved(
                    downloadManager: DownloadManager,
                    download: Download,
                ) {
                    // Only the snapshot is dropped. If the Room row still exists, it falls back to
                    // the queued, zero-progress view.
                    _progressMap.update { map -> map.toMutableMap().apply { remove(download.request.id) } }
                }
            },
        )
        scope.launch {
            while (isActive) {
                // currentDownloads lists the downloads the manager is handling now. Polling them
                // each second refreshes byte counts and percentages between state-change
                // callbacks. They are read inside update, so a retry reads them again after a
                // listener write and a finished download is not set back to in progress.
                if (downloadManager.currentDownloads.isNotEmpty()) {
                    _progressMap.update { current ->
                        val map = current.toMutableMap()
                        downloadManager.currentDownloads.forEach { download ->
                            map[download.request.id] = download.toSnapshot()
                        }
                        map
                    }
                }
                delay(1000)
            }
        }
    }

    private fun loadAllPersistedDownloads() {
        scope.launch {
            val map = mutableMapOf<String, DownloadProgressSnapshot>()
            runCatching {
                // Reads every download the index has persisted, including completed and stopped
                // ones. Any failure reading the cursor is swallowed, leaving only the current
                // downloads in the map.
                downloadManager.downloadIndex.getDownloads().use { cursor ->
                    while (cursor.moveToNext()) {
                        val download = cursor.download
                        map[download.request.id] = download.toSnapshot()
                    }
                }
            }
            // Written after the index entries, so the manager's in-memory state replaces the
            // persisted state for the same id.
            downloadManager.currentDownloads.forEach { download ->
                map[download.request.id] = download.toSnapshot()
            }
            _progressMap.value = map
        }
    }

    private fun updateSnapshot(download: Download) {
        _progressMap.update { map ->
            val updated = map.toMutableMap()
            updated[download.request.id] = download.toSnapshot()
            updated
        }
    }

    /** Unknown percentage or length (-1) is reported as 0; other values are clamped. */
    private fun Download.toSnapshot(): DownloadProgressSnapshot {
        val percent = if (percentDownloaded != -1f) percentDownloaded.coerceIn(0f, 100f) else 0f
        val length = if (contentLength == -1L) 0L else contentLength.coerceAtLeast(0L)
        return DownloadProgressSnapshot(
            state,
            percent,
            bytesDownloaded.coerceAtLeast(0L),
            length,
        )
    }

    fun getDownloadCache(): SimpleCache = AnimeDownloadHolder.getDownloadCache(context)

    /** Returns entity only if Media3 still has a completed download for this episode id. */
    suspend fun getCompletedDownload(episodeId: String): DownloadedEpisodeEntity? = withContext(Dispatchers.IO) {
        // Lookup order: exact match on the normalized id first, then a scan of all rows comparing
        // URL-decoded forms. For example, "ep%201" matches a stored "ep 1". A string that fails to
        // decode is compared as is.
        val id = AnimeIdUtils.normalizeEpisodeId(episodeId)
        val idDecoded = runCatching { URLDecoder.decode(id, "UTF-8") }.getOrDefault(id)
        val entity = animeDao.getDownloadedEpisode(id)
            ?: animeDao.getDownloadedEpisodes().first().firstOrNull { row ->
                row.episodeId == id ||
                    runCatching { URLDecoder.decode(row.episodeId, "UTF-8") }.getOrDefault(row.episodeId) == idDecoded
            }
            ?: return@withContext null
        // Queries Media3 with the stored row's id, which is the request id, rather than the
        // caller's spelling. A failed or missing lookup yields null.
        val download = runCatching {
            downloadManager.downloadIndex.getDownload(entity.episodeId)
        }.getOrNull()
        if (download?.state == Download.STATE_COMPLETED) entity else null
    }

    suspend fun startDownload(
        episodeId: String,
        animeId: String,
        animeTitle: String,
        episodeTitle: String,
        thumb: String,
        streamUrl: String,
        qualityLabel: String,
    ) {
        val normalizedId = AnimeIdUtils.normalizeEpisodeId(episodeId)
        val normalizedAnimeId = AnimeIdUtils.normalizeAnimeId(animeId)
        // A blank id or URL returns without writing a row or queuing anything.
        if (normalizedId.isBlank() || streamUrl.isBlank()) return
        val entity = DownloadedEpisodeEntity(
            episodeId = normalizedId,
            animeId = normalizedAnimeId,
            animeTitle = animeTitle.ifBlank { "AuraNime" },
            episodeTitle = episodeTitle.ifBlank { normalizedId },
            thumb = thumb,
            streamUrl = streamUrl,
            qualityLabel = qualityLabel.ifBlank { "HD" },
        )
        // The row is inserted before the service request, so the episode appears in downloadsFlow
        // right away and shows as queued until a snapshot arrives.
        animeDao.insertDownloadedEpisode(entity)
        val builder = DownloadRequest.Builder(normalizedId, Uri.parse(streamUrl))
        // An HLS MIME type makes Media3 pick its HLS downloader, which fetches the playlist's
        // segments instead of treating the URL as one file.
        if (streamUrl.contains(".m3u8", ignoreCase = true)) {
            builder.setMimeType("application/x-mpegURL")
        }
        // The last argument false sends the command without requiring the service to start in the
        // foreground.
        DownloadService.sendAddDownload(
            context,
            AnimeDownloadService::class.java,
            builder.build(),
            false,
        )
    }

    fun pauseDownload(episodeId: String) {
        val id = AnimeIdUtils.normalizeEpisodeId(episodeId)
        // Any non-zero stop reason halts the download while keeping its data. resumeDownload
        // clears the stop reason back to STOP_REASON_NONE.
        DownloadService.sendSetStopReason(
            context,
            AnimeDownloadService::class.java,
            id,
            1,
            false,
        )
    }

    fun resumeDownload(episodeId: String) {
        val id = AnimeIdUtils.normalizeEpisodeId(episodeId)
        DownloadService.sendSetStopReason(
            context,
            AnimeDownloadService::class.java,
            id,
            Download.STOP_REASON_NONE,
            false,
        )
    }

    suspend fun removeDownload(episodeId: String) {
        val id = AnimeIdUtils.normalizeEpisodeId(episodeId)
        // The service removes the cached data, and the listener's onDownloadRemoved drops the
        // snapshot. The Room row is deleted here so the episode leaves downloadsFlow.
        DownloadService.sendRemoveDownload(
            context,
            AnimeDownloadService::class.java,
            id,
            false,
        )
        animeDao.deleteDownloadedEpisode(id)
    }

    /**
     * Returns a pair of bytes used by the download cache and bytes free on the volume holding the
     * app's files directory. Either value falls back to 0 if reading it throws.
     */
    fun getStorageSummary(): Pair<Long, Long> {
        val cacheUsed = runCatching { getDownloadCache().cacheSpace }.getOrDefault(0L)
        val free = runCatching { StatFs(context.filesDir.path).availableBytes }.getOrDefault(0L)
        return cacheUsed to free
    }
}
