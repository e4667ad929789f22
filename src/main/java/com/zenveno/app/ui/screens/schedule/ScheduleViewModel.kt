/*
 * Loads the release schedule from the repository and exposes it as a state flow that starts as
 * Loading. Each fetch first resets the state to Loading, then sets Success with the schedule list
 * or Error with the exception's message.
 */
package com.zenveno.app.ui.screens.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenveno.app.data.repository.AnimeRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ScheduleViewModel @Inject constructor(
    private val repository: AnimeRepository
) : ViewModel() {

    private val _scheduleState = MutableStateFlow<ScheduleUiState>(ScheduleUiState.Loading)
    val scheduleState: StateFlow<ScheduleUiState> = _scheduleState

    init {
        // Fetching on creation lets collectors get data without calling anything first.
        fetchSchedule()
    }

    fun fetchSchedule(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            _scheduleState.value = ScheduleUiState.Loading
            try {
                val response = repository.getSchedule(forceRefresh)
                _scheduleState.value = ScheduleUiState.Success(response.scheduleList)
            } catch (e: Exception) {
                // A fixed fallback message is used when the exception carries no message.
                _scheduleState.value = ScheduleUiState.Error(e.localizedMessage ?: "Gagal memuat jadwal rilis")
            }
        }
    }
}
