/*
 * Tap callback that asks the view model to toggle favourite status for the held detail.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.DetailResponse

private class ToggleFavoriteTap(
    private val viewModel: DetailViewModel,
    private val detail: DetailResponse,
) : () -> Unit {
    override fun invoke() = viewModel.toggleFavorite(detail)
}
