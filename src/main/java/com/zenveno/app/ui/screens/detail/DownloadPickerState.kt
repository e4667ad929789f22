/*
 * Describes each stage of the download picker as one of five sealed cases, so a when over it needs
 * no else branch.
 */
package com.zenveno.app.ui.screens.detail

sealed interface DownloadPickerState {
    data object Hidden : DownloadPickerState
    data class Loading(val episodeTitle: String) : DownloadPickerState
    /**
     * Only Ready carries the episode id and the list of choices.
     */
    data class Ready(
        val episodeId: String,
        val episodeTitle: String,
        val options: List<DownloadQualityOption>,
    ) : DownloadPickerState
    data class Resolving(val episodeTitle: String, val qualityLabel: String) : DownloadPickerState
    data class Error(val episodeTitle: String, val message: String) : DownloadPickerState
}
