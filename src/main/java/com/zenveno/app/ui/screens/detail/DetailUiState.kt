/*
 * Describes a detail screen load as one of three states: loading, a loaded DetailResponse, or an
 * error message.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.DetailResponse

sealed interface DetailUiState {
    data object Loading : DetailUiState
    data class Success(val data: DetailResponse) : DetailUiState
    data class Error(val message: String) : DetailUiState
}
