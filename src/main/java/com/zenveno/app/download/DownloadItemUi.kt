package com.zenveno.app.download

import androidx.media3.exoplayer.offline.Download
import com.zenveno.app.data.local.entity.DownloadedEpisodeEntity

/** One downloaded episode row joined with its Media3 progress, as shown by the UI. */
data class DownloadItemUi(
    val entity: DownloadedEpisodeEntity,
    val state: Int,
    val percentDownloaded: Float,
    val bytesDownloaded: Long,
    val contentLength: Long,
) {
    val isDownloaded: Boolean get() = state == Download.STATE_COMPLETED
    val isDownloading: Boolean
        get() = state == Download.STATE_DOWNLOADING || state == Download.STATE_QUEUED
    val isPaused: Boolean get() = state == Download.STATE_STOPPED
    val isFailed: Boolean get() = state == Download.STATE_FAILED

    /** percentDownloaded (0..100) as a fraction in 0..1. */
    val progressFraction: Float get() = (percentDownloaded / 100f).coerceIn(0f, 1f)

    /** Bytes actually stored for this download. */
    val actualSizeBytes: Long get() = bytesDownloaded
}
