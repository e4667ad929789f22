package com.zenveno.app.download

/** Progress of one Media3 download, keyed in DownloadRepository by request id. */
data class DownloadProgressSnapshot(
    val state: Int,
    val percentDownloaded: Float,
    val bytesDownloaded: Long,
    val contentLength: Long,
)
