/*
 * Sealed update state: idle, downloading with progress and byte counts, ready to install from an
 * APK path, or failed.
 */
package com.zenveno.app.ui

sealed interface UpdateUiState {
    data object Idle : UpdateUiState

    data class Downloading(
        val progress: Float,
        val downloadedBytes: Long = 0L,
        val totalBytes: Long = 0L
    ) : UpdateUiState

    data class ReadyToInstall(val apkPath: String) : UpdateUiState

    data class Error(val message: String) : UpdateUiState
}
