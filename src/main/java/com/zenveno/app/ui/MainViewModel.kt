/*
 * Holds the main screen's view-model state: theme and accent preferences become StateFlows, while
 * remote config, donor status, QRIS donation and QR helpers pass straight through to their
 * repositories. Construction starts one remote-config refresh. APK update downloads run in a
 * single tracked job whose progress is published through updateUiState, moving from Idle to
 * Downloading and then to ReadyToInstall or Error, with cancellation returning to Idle. A one-shot
 * flag set by markVideoPlayed is read back and cleared by consumeWatchedReturnPopup.
 */
package com.zenveno.app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenveno.app.data.local.pref.PreferencesManager
import com.zenveno.app.data.remote.AuraRemoteConfig
import com.zenveno.app.data.remote.CreatedQrisOrder
import com.zenveno.app.data.remote.DonationCheckResult
import com.zenveno.app.data.remote.DonationRepository
import com.zenveno.app.data.remote.RemoteConfigRepository
import com.zenveno.app.util.InAppUpdater
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val donationRepository: DonationRepository,
    private val inAppUpdater: InAppUpdater,
) : ViewModel() {

    /**
     * Keeps the running download so cancelApkDownload can cancel it; each startApkDownload that
     * passes its guard replaces it.
     */
    private var updateDownloadJob: Job? = null

    /**
     * Marked volatile so a write from one thread is seen by a read on another.
     */
    @Volatile
    private var watchedVideoPendingPopup: Boolean = false

    /**
     * WhileSubscribed(5_000) keeps collecting for five seconds after the last subscriber leaves,
     * so a quick resubscribe reuses the current value; SYSTEM is shown until the preference emits.
     */
    val themeMode: StateFlow<PreferencesManager.ThemeMode> =
        preferencesManager.themeModeFlow
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PreferencesManager.ThemeMode.SYSTEM)

    /** Id warna aksen. */
    val accentId: StateFlow<String> =
        preferencesManager.accentColorFlow
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "volt")

    /**
     * Exposed as the repository's own flow, not re-shared in this scope.
     */
    val remoteConfig: StateFlow<AuraRemoteConfig> =
        remoteConfigRepository.configFlow

    val hasLoadedRemote: StateFlow<Boolean> =
        remoteConfigRepository.hasLoadedRemote

    private val _updateUiState = MutableStateFlow<UpdateUiState>(UpdateUiState.Idle)
    val updateUiState: StateFlow<UpdateUiState> = _updateUiState.asStateFlow()

    /**
     * Runs once per view-model instance, so refreshIfNeeded decides whether a fetch is actually
     * made.
     */
    init {
        viewModelScope.launch {
            remoteConfigRepository.refreshIfNeeded()
        }
    }

    fun getDeviceCode(): String = remoteConfigRepository.getDeviceCode()

    fun isDonorActiveNow(): Boolean = remoteConfigRepository.isDonorActiveNow()

    fun getDonorExpiresAt(): Long = remoteConfigRepository.getDonorExpiresAt()

    suspend fun createDonationQris(amount: Long, durationDays: Int): CreatedQrisOrder? {
        val result = donationRepository.createDynamicQris(amount, durationDays)
        return result
    }

    suspend fun checkDonationStatus(): DonationCheckResult =
        donationRepository.checkPaymentStatus()

    fun generateQrBitmap(payload: String) = donationRepository.generateQrBitmap(payload)

    fun saveQrToGallery(bitmap: Bitmap): Boolean =
        donationRepository.saveQrToGallery(bitmap)

    /**
     * Uses the application context so the IO coroutine does not hold on to an activity.
     */
    fun cleanupStaleUpdateFiles(context: Context) {
        val appCtx = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            inAppUpdater.cleanupStaleApks(appCtx)
        }
    }

    fun refreshRemoteConfig() {
        viewModelScope.launch {
            remoteConfigRepository.forceRefresh()
        }
    }

    fun startApkDownload(
        context: Context,
        apkUrl: String,
        expectedSha256: String? = null,
        expectedSize: Long = 0L
    ) {
        // Blocks a second start only while a download is in progress; from ReadyToInstall or Error
        // a new job is launched.
        if (_updateUiState.value is UpdateUiState.Downloading) return
        val appCtx = context.applicationContext
        updateDownloadJob = viewModelScope.launch {
            // Publishes zero progress before the first callback, e.g. 0 of 0 bytes when
            // expectedSize is left at its default.
            _updateUiState.value = UpdateUiState.Downloading(0f, 0L, expectedSize)
            try {
                val file = inAppUpdater.downloadApk(
                    context = appCtx,
                    apkUrl = apkUrl,
                    expectedSha256 = expectedSha256,
                    expectedSize = expectedSize
                ) { progress, downloaded, total ->
                    _updateUiState.value = UpdateUiState.Downloading(progress, downloaded, total)
                }
                _updateUiState.value = UpdateUiState.ReadyToInstall(file.absolutePath)
            } catch (e: CancellationException) {
                // Cancelled downloads fall back to the idle state instead of reporting an error,
                // unless a newer download has started meanwhile
                if (updateDownloadJob?.isActive != true) _updateUiState.value = UpdateUiState.Idle
            } catch (e: Exception) {
                // Falls back to a fixed message when the exception has no localized message.
                _updateUiState.value = UpdateUiState.Error(e.localizedMessage ?: "Gagal mengunduh file pembaruan")
            }
        }
    }

    /**
     * Sets Idle right away rather than waiting for the cancelled coroutine's catch block, which
     * sets Idle again.
     */
    fun cancelApkDownload() {
        updateDownloadJob?.cancel()
        updateDownloadJob = null
        _updateUiState.value = UpdateUiState.Idle
    }

    /**
     * Same effect as cancelling: any download is stopped and the state goes back to Idle.
     */
    fun resetUpdateState() {
        cancelApkDownload()
    }

    fun setThemeMode(mode: PreferencesManager.ThemeMode) {
        viewModelScope.launch {
            preferencesManager.setThemeMode(mode)
        }
    }

    fun setAccentId(id: String) {
        viewModelScope.launch {
            preferencesManager.setAccentColor(id)
        }
    }

    /**
     * Returns the flag and clears it, so each markVideoPlayed yields at most one true result.
     */
    fun consumeWatchedReturnPopup(): Boolean {
        val pending = watchedVideoPendingPopup
        watchedVideoPendingPopup = false
        return pending
    }

    fun markVideoPlayed() {
        watchedVideoPendingPopup = true
    }
}
