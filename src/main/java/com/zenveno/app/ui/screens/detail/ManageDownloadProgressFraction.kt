/*
 * Turns an item's percent downloaded into a fraction clamped to 0..1, so 150 gives 1.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.download.DownloadItemUi

internal class ManageDownloadProgressFraction(private val item: DownloadItemUi) : () -> Float {
    override fun invoke(): Float = (item.percentDownloaded / 100f).coerceIn(0f, 1f)
}
