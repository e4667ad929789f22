/*
 * Home load states: Loading, then either Success carrying the response or Error with a message.
 */
package com.zenveno.app.ui.screens.home

import com.zenveno.app.data.model.HomeResponse

sealed interface HomeUiState {
    data object Loading : HomeUiState
    data class Success(val data: HomeResponse) : HomeUiState
    data class Error(val message: String) : HomeUiState
}
