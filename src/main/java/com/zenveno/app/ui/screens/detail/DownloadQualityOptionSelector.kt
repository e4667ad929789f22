/*
 * Binds one quality option and the picker state into a no-argument callback for selecting that
 * option.
 */
package com.zenveno.app.ui.screens.detail

internal class DownloadQualityOptionSelector(
    private val onSelectOption: (DownloadQualityOption, String, String) -> Unit,
    private val option: DownloadQualityOption,
    private val state: DownloadPickerState,
) : () -> Unit {
    /**
     * The state must be Ready when this runs, or the cast throws.
     */
    override fun invoke() {
        onSelectOption(
            option,
            (state as DownloadPickerState.Ready).episodeId,
            state.episodeTitle,
        )
    }
}
