/*
 * Runs Media3's DownloadService on the shared manager from AnimeDownloadHolder, with no foreground
 * notification and no scheduler.
 */
package com.zenveno.app.download

import android.app.Notification
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler

/** Media3 download service that runs the shared manager from [AnimeDownloadHolder]. */
class AnimeDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID_NONE) {
    override fun getDownloadManager(): DownloadManager = AnimeDownloadHolder.getDownloadManager(this)

    /**
     * Returning null leaves no system scheduler to restart downloads that are held back by unmet
     * requirements.
     */
    override fun getScheduler(): Scheduler? = null

    /**
     * With FOREGROUND_NOTIFICATION_ID_NONE the service never enters the foreground, so Media3 does
     * not ask for this notification.
     */
    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int,
    ): Notification = throw UnsupportedOperationException("Foreground notification is not used")
}
