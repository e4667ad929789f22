/*
 * Builds a MirrorResponse for one mirror id by turning it into an iframe URL and then into a
 * stream URL, with "-" for any part that cannot be found.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.MirrorResponse

/**
 * Mirror langsung untuk salah satu server.
 */
suspend fun OtakudesuDirectScraper.getMirrorStreamResponse(mirrorId: String): MirrorResponse {
    // Ids starting with "eyJ" are resolved through getIframeFromDataContent; any other id is used
    // as the iframe URL directly.
    val iframeUrl = if (mirrorId.startsWith("eyJ")) {
        getIframeFromDataContent(mirrorId)
    } else {
        mirrorId
    }

    // "-" is used when there is no iframe or extraction finds nothing.
    val streamUrl = iframeUrl?.let { extractStreamUrl(it) } ?: "-"
    return MirrorResponse(
        title = "Mirror Stream",
        id = mirrorId,
        streamLink = iframeUrl ?: "-",
        linkStream = streamUrl,
    )
}
