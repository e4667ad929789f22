package com.zenveno.app.data.remote

/**
 * Konfigurasi remote AURA Monitor Bot.
 * Nilai default dipakai bila field tidak tersedia.
 */
data class AuraRemoteConfig(
    val version: Int = 1,
    val apiBase: String = "https://config-worker.example",
    val enabled: Boolean = true,
    val minVersionCode: Int = 1,
    /** versionCode APK spesifik yang di-blokir (kill-switch per-build). */
    val blockedVersionCodes: List<Int> = emptyList(),
    /** versionCode APK terbaru. */
    val latestVersionCode: Int = 1,
    val latestVersionName: String = "1.0.0",
    val apkUrl: String? = null,
    /** SHA-256 APK update. */
    val apkSha256: String? = null,
    val apkSize: Long = 0L,
    val updateUrl: String? = null,
    val changelog: String? = null,
    val noticeMessage: String? = null,
    /** Pesan peringatan anti-reseller. */
    val antiResellNotice: String? = null,
    val servers: List<RemoteServerEntry> = RemoteConfigRepository.DEFAULT_SERVERS,
    /** Popup donasi default (dari remote config). */
    val donation: DonationPopupConfig = DonationPopupConfig(),
    /** Status donor device ini. */
    val donor: DonorStatus = DonorStatus()
)
