/*
 * A labelled download choice; isMirrorId is false unless passed.
 */
package com.zenveno.app.ui.screens.detail

data class DownloadQualityOption(
    val label: String,
    val streamUrlOrMirrorId: String,
    val isMirrorId: Boolean = false,
)
