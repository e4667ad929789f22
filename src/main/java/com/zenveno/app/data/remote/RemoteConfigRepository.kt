/*
 * Keeps the app's remote configuration (API base, servers, donation popup, donor status, version
 * rules) in a StateFlow and refreshes it from the network no more than once per cache window
 * unless forced. A refresh first asks the signed config endpoint at the active API base; if that
 * yields nothing parseable, it downloads and decrypts a backup, may retry the endpoint at the
 * backup's API base, and otherwise uses the backup itself. Each successful result is persisted to
 * SharedPreferences with its fetch time and API base, and each published config passes through
 * mergeLocalDonor. Because of that merge, a locally recorded donor expiry can extend but never
 * shorten donor status.
 */
package com.zenveno.app.data.remote

import android.content.Context
import android.content.SharedPreferences
import com.zenveno.app.util.ConfigBackupCodec
import com.zenveno.app.util.DeviceIdentity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * One instance per graph, so the flows, the volatile cache fields and the preferences file are
 * shared by every caller.
 */
@Singleton
class RemoteConfigRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
) {
    private val prefs: SharedPreferences by lazy {
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Property initializers and init blocks run in textual order, so this flow is already filled
     * when the init block below reads it.
     */
    private val _configFlow = MutableStateFlow(loadInitialConfig())
    val configFlow: StateFlow<AuraRemoteConfig> = _configFlow.asStateFlow()

    private val _hasLoadedRemote = MutableStateFlow(false)
    val hasLoadedRemote: StateFlow<Boolean> = _hasLoadedRemote.asStateFlow()

    /**
     * Null means no stored config JSON existed at startup and nothing has been fetched since,
     * which makes refreshIfNeeded skip its TTL shortcut and go to the network.
     */
    @Volatile private var cachedConfig: AuraRemoteConfig? = null
    @Volatile private var lastFetchMs: Long = 0L

    init {
        // Reuses the value already parsed for the flow rather than parsing again; if the stored
        // JSON was non-blank but failed to parse, this is the merged default config.
        cachedConfig = prefs.getString(KEY_LAST_CONFIG_JSON, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { _configFlow.value }
        lastFetchMs = prefs.getLong(KEY_LAST_FETCH_MS, 0L)
    }

    private fun loadInitialConfig(): AuraRemoteConfig {
        val initialConfig = prefs.getString(KEY_LAST_CONFIG_JSON, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { parseConfig(it) }.getOrNull() }
            ?: DEFAULT_CONFIG
        return mergeLocalDonor(initialConfig)
    }

    fun getDeviceCode(): String = DeviceIdentity.getDeviceCode(context)

    fun getActiveApiBase(): String {
        return prefs.getString(KEY_ACTIVE_API_BASE, null)
            ?.trim()
            ?.trimEnd()
            ?.takeIf { it.isNotBlank() && it.startsWith("https://") }
            ?: getCachedOrDefault().apiBase.trimEnd().ifBlank { DEFAULT_API_BASE }
    }

    fun getCachedOrDefault(): AuraRemoteConfig = cachedConfig ?: _configFlow.value

    fun getEnabledServers(): List<RemoteServerEntry> =
        getCachedOrDefault().servers.filter { it.enabled }

    fun getServerEntry(id: String): RemoteServerEntry? =
        getCachedOrDefault().servers.find { it.id == id && it.enabled }

    /**
     * The later of the locally stored expiry and the config's expiry, in epoch milliseconds; 0
     * when neither is set.
     */
    fun getDonorExpiresAt(): Long {
        val local = prefs.getLong(KEY_DONOR_EXPIRES_AT, 0L)
        val remote = getCachedOrDefault().donor.expiresAt
        return maxOf(local, remote)
    }

    fun isDonorActiveNow(): Boolean = getDonorExpiresAt() > System.currentTimeMillis()

    fun markDonorActiveLocally(expiresAt: Long) {
        // Without a valid future expiry, grant 30 days from now.
        val next = expiresAt.takeIf { it > System.currentTimeMillis() }
            ?: (System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)
        // Taking the max means this call can only extend the stored expiry: with 1,000 stored and
        // 500 requested, 1,000 stays.
        val merged = maxOf(prefs.getLong(KEY_DONOR_EXPIRES_AT, 0L), next)
        prefs.edit().putLong(KEY_DONOR_EXPIRES_AT, merged).apply()
        // Publishes straight to the cache and the flow, so observers see donor status without
        // waiting for a refresh.
        val updated = getCachedOrDefault().copy(donor = DonorStatus(active = true, expiresAt = merged))
        cachedConfig = updated
        _configFlow.value = updated
    }

    suspend fun forceRefresh(): AuraRemoteConfig {
        // Clearing the fetch time in memory and in prefs means a failed network attempt also
        // leaves the next plain refresh free to fetch.
        lastFetchMs = 0L
        prefs.edit().remove(KEY_LAST_FETCH_MS).apply()
        return refreshIfNeeded(force = true)
    }

    suspend fun refreshIfNeeded(force: Boolean = false): AuraRemoteConfig {
        val now = System.currentTimeMillis()
        val cached = cachedConfig
        // Example with the three-hour TTL: fetched at T and called at T+2h, this returns the
        // cached config with donor status re-merged; at T+3h it fetches again.
        if (!force && cached != null && lastFetchMs > 0L && now - lastFetchMs < CACHE_TTL_MS) {
            val merged = mergeLocalDonor(cached)
            cachedConfig = merged
            _configFlow.value = merged
            // Set true after every completed attempt, including the cached path and the failure
            // fallback, so it signals that a load finished, not that the network answered.
            _hasLoadedRemote.value = true
            return merged
        }

        return withContext(Dispatchers.IO) {
            val deviceCode = getDeviceCode()
            val activeApi = getActiveApiBase()

            var raw = fetchFromWorker(activeApi, deviceCode)
            // A parse exception becomes null, so a malformed body counts the same as a failed
            // request.
            var remote = raw?.let { runCatching { parseConfig(it) }.getOrNull() }

            // Worker failed: use the encrypted backup and retry against the API base it names.
            if (remote == null) {
                val backupRaw = fetchEncryptedBackup()
                val backupRemote = backupRaw?.let { runCatching { parseConfig(it) }.getOrNull() }
                if (backupRemote != null) {
                    val backupApi = backupRemote.apiBase.trimEnd()
                    // The backup's API base is stored before the retry, so it stays active even if
                    // the retry also fails.
                    if (backupApi.startsWith("https://") && backupApi != activeApi) {
                        prefs.edit().putString(KEY_ACTIVE_API_BASE, backupApi).apply()
                        raw = fetchFromWorker(backupApi, deviceCode)
                        remote = raw?.let { runCatching { parseConfig(it) }.getOrNull() }
                    }
                    // If the retry fails or was skipped, the decrypted backup text becomes the
                    // result and is later saved as the last config JSON.
                    if (remote == null) {
                        raw = backupRaw
                        remote = backupRemote
                    }
                }
            }

            val result = if (remote != null) {
                val workerApi = remote.apiBase.trimEnd()
                if (workerApi.startsWith("https://")) {
                    // An apiBase without the https prefix is not stored, and the previous active
                    // base stays in effect.
                    prefs.edit().putString(KEY_ACTIVE_API_BASE, workerApi).apply()
                }
                raw?.takeIf { it.isNotBlank() }?.let {
                    prefs.edit().putString(KEY_LAST_CONFIG_JSON, it).apply()
                }

                // Only a remote expiry that is still in the future and later than the local one is
                // written, so the local value never goes down.
                if (remote.donor.active && remote.donor.expiresAt > System.currentTimeMillis()) {
                    val localExp = prefs.getLong(KEY_DONOR_EXPIRES_AT, 0L)
                    if (remote.donor.expiresAt > localExp) {
                        prefs.edit()
                            .putLong(KEY_DONOR_EXPIRES_AT, remote.donor.expiresAt)
                            .apply()
                    }
                }

                val merged = mergeLocalDonor(remote)
                cachedConfig = merged
                // The fetch time is recorded only on success; the fallback branch leaves it alone
                // so the next call tries the network again.
                lastFetchMs = System.currentTimeMillis()
                prefs.edit().putLong(KEY_LAST_FETCH_MS, lastFetchMs).apply()
                _configFlow.value = merged
                _hasLoadedRemote.value = true
                merged
            } else {
                // With nothing fetched, the last good config is re-merged, so an expiry that has
                // passed since the last load turns donor status off.
                val fallback = mergeLocalDonor(cached ?: _configFlow.value)
                cachedConfig = fallback
                _configFlow.value = fallback
                _hasLoadedRemote.value = true
                fallback
            }
            result
        }
    }

    private fun fetchFromWorker(apiBase: String, deviceCode: String): String? {
        return runCatching {
            // Timestamp in seconds; it is sent with the signature produced from it and the device
            // code.
            val ts = System.currentTimeMillis() / 1000
            val sig = ConfigBackupCodec.signConfigRequest(ts, deviceCode)
            val url = "${apiBase.trimEnd()}/api/auranime/config?deviceCode=$deviceCode"
            val request = Request.Builder()
                .url(url)
                .header("X-AuraNime-Client", "auranime-android")
                .header("X-AuraNime-Ts", ts.toString())
                .header("X-AuraNime-Sig", sig)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()
            // use closes the response; a non-2xx status or a blank body gives null, and any thrown
            // exception is caught by runCatching and also gives null.
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                response.body?.string()?.takeIf { it.isNotBlank() }
            }
        }.getOrNull()
    }

    /**
     * Unlike the config endpoint this request carries no signature headers; the body is trimmed,
     * then passed to decryptBackupPayload, and its result is returned as the config JSON.
     */
    private fun fetchEncryptedBackup(): String? {
        return runCatching {
            val request = Request.Builder()
                .url(BACKUP_CONFIG_URL)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val body = response.body?.string()?.trim().orEmpty()
                if (body.isBlank()) null else ConfigBackupCodec.decryptBackupPayload(body)
            }
        }.getOrNull()
    }

    /**
     * Active is derived only from time, not from cfg.donor.active. Example: a config expiry of 0
     * with a local expiry one day ahead gives active with the local expiry; if both lie in the
     * past, inactive with expiresAt 0.
     */
    private fun mergeLocalDonor(cfg: AuraRemoteConfig): AuraRemoteConfig {
        val local = prefs.getLong(KEY_DONOR_EXPIRES_AT, 0L)
        val merged = maxOf(cfg.donor.expiresAt, local)
        val active = merged > System.currentTimeMillis()
        return cfg.copy(
            donor = DonorStatus(
                active = active,
                expiresAt = if (active) merged else 0L,
            ),
        )
    }

    /**
     * Returns null only for blank input; invalid JSON makes JSONObject throw, which is why each
     * caller wraps this in runCatching.
     */
    private fun parseConfig(rawJson: String): AuraRemoteConfig? {
        if (rawJson.isBlank()) return null
        val json = JSONObject(rawJson)

        val serversArray = json.optJSONArray("servers")
        val servers = buildList {
            if (serversArray != null) {
                for (i in 0 until serversArray.length()) {
                    val item = serversArray.optJSONObject(i) ?: continue
                    val id = item.optString("id", "").trim()
                    val label = item.optString("label", "").trim()
                    val baseUrl = item.optString("baseUrl", "").trim()
                    // Entries without an id or with a baseUrl not starting with "http" (https
                    // included) are dropped instead of failing the whole parse.
                    if (id.isBlank() || !baseUrl.startsWith("http")) continue

                    val normalizedBase = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
                    val fallbacksArray = item.optJSONArray("fallbacks")
                    val fallbacks = buildList {
                        if (fallbacksArray != null) {
                            for (fi in 0 until fallbacksArray.length()) {
                                val fb = fallbacksArray.optString(fi, "").trim()
                                if (fb.startsWith("http")) {
                                    add(if (fb.endsWith("/")) fb else "$fb/")
                                }
                            }
                        }
                    }

                    add(
                        RemoteServerEntry(
                            id = id,
                            label = label.ifBlank {
                                // A missing label falls back to the id with its first character
                                // uppercased, so "alpha" becomes "Alpha".
                                id.replaceFirstChar { it.toString().uppercase(Locale.ROOT) }
                            },
                            baseUrl = normalizedBase,
                            fallbacks = fallbacks,
                            enabled = item.optBoolean("enabled", true),
                        ),
                    )
                }
            }
        }

        val donationObj = json.optJSONObject("donation")
        val donationPackages = buildList {
            val pkgArray = donationObj?.optJSONArray("packages")
            if (pkgArray != null) {
                for (i in 0 until pkgArray.length()) {
                    val pkg = pkgArray.optJSONObject(i) ?: continue
                    val amount = pkg.optLong("amount", 0L)
                    val days = pkg.optInt("durationDays", 0)
                    val label = pkg.optString("label", "").trim()
                    // A package is kept only with an amount of at least 5,000, a positive duration
                    // and a non-blank label; if none pass, DEFAULT_DONATION_PACKAGES is used
                    // instead.
                    if (amount >= 5_000L && days > 0 && label.isNotBlank()) {
                        add(
                            DonationPackageConfig(
                                cups = pkg.optInt("cups", 1).coerceAtLeast(1),
                                label = label,
                                amount = amount,
                                durationDays = days,
                                badge = pkg.optString("badge", "").trim(),
                            ),
                        )
                    }
                }
            }
        }
        val donation = DonationPopupConfig(
            enabled = donationObj?.optBoolean("enabled", true) ?: true,
            message = donationObj?.optString("message", "")?.trim().orEmpty()
                .ifBlank { DEFAULT_DONATION_MESSAGE },
            packages = donationPackages.ifEmpty { DEFAULT_DONATION_PACKAGES },
        )

        val donorObj = json.optJSONObject("donor")
        val donor = DonorStatus(
            active = donorObj?.optBoolean("active", false) ?: false,
            expiresAt = donorObj?.optLong("expiresAt", 0L)?.coerceAtLeast(0L) ?: 0L,
        )

        val blockedArray = json.optJSONArray("blockedVersionCodes")
        val blockedVersionCodes = buildList {
            if (blockedArray != null) {
                for (i in 0 until blockedArray.length()) {
                    // Non-numeric entries read as 0 and, like other non-positive codes, are
                    // dropped.
                    val code = blockedArray.optInt(i, 0)
                    if (code > 0) add(code)
                }
            }
        }

        // No https check here; callers check the prefix before storing or using it as the active
        // base.
        val apiBase = json.optString("apiBase", DEFAULT_API_BASE)
            .trim()
            .trimEnd()
            .ifBlank { DEFAULT_API_BASE }

        return AuraRemoteConfig(
            version = json.optInt("version", 1),
            apiBase = apiBase,
            enabled = json.optBoolean("enabled", true),
            minVersionCode = json.optInt("minVersionCode", 1),
            blockedVersionCodes = blockedVersionCodes,
            latestVersionCode = json.optInt("latestVersionCode", 1),
            latestVersionName = json.optString("latestVersionName", "1.0.0").ifBlank { "1.0.0" },
            apkUrl = json.optString("apkUrl", "").trim().takeIf { it.isNotBlank() },
            apkSha256 = json.optString("apkSha256", "").trim().takeIf { it.isNotBlank() },
            apkSize = json.optLong("apkSize", 0L).coerceAtLeast(0L),
            updateUrl = json.optString("updateUrl", "").trim().takeIf { it.isNotBlank() },
            changelog = json.optString("changelog", "").trim().takeIf { it.isNotBlank() },
            noticeMessage = json.optString("noticeMessage", "").trim().takeIf { it.isNotBlank() },
            antiResellNotice = json.optString("antiResellNotice", "").trim().takeIf { it.isNotBlank() },
            servers = servers,
            donation = donation,
            donor = donor,
        )
    }

    companion object {
        const val DEFAULT_API_BASE = "https://config-api.example"
        const val DEFAULT_PUBLIC_APK_URL =
            "https://github.com/example-dev/aura-tv-assets/releases/download/auranime-update/auranime-release.apk"
        const val DEFAULT_DONATION_MESSAGE =
            "Dukung AuraNime tetap gratis, cepat, dan bebas iklan. Traktir kopi untuk menghapus popup sesuai paket pilihanmu."
        const val BACKUP_CONFIG_URL =
            "https://raw.githubusercontent.com/example-dev/aura-tv-assets/main/auranime/backup.dat"

        val DEFAULT_DONATION_PACKAGES = listOf(
            DonationPackageConfig(cups = 1, label = "", amount = 5_000L, durationDays = 30, badge = ""),
            DonationPackageConfig(cups = 2, label = "", amount = 12_000L, durationDays = 90, badge = "Hemat 20%"),
            DonationPackageConfig(cups = 4, label = "Paket Hemat", amount = 20_000L, durationDays = 180, badge = "Paling Hemat"),
        )
        /**
         * The default config therefore has no servers, and getEnabledServers returns an empty list
         * until a parsed config supplies some.
         */
        val DEFAULT_SERVERS = emptyList<RemoteServerEntry>()

        private const val PREF_NAME = "auranime_remote_cache"
        private const val KEY_LAST_CONFIG_JSON = "last_config_json"
        private const val KEY_LAST_FETCH_MS = "last_fetch_ms"
        /**
         * Local donor expiry in epoch milliseconds; every write in this class keeps the larger of
         * the old and new values.
         */
        private const val KEY_DONOR_EXPIRES_AT = "local_donor_expires_at"
        private const val KEY_ACTIVE_API_BASE = "active_api_base"
        /**
         * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
         */
        private const val CACHE_TTL_MS = 3 * 60 * 60 * 1000L

        /**
         * Used whenever no stored JSON exists or it fails to parse at startup.
         */
        val DEFAULT_CONFIG = AuraRemoteConfig(
            antiResellNotice = null,
            servers = DEFAULT_SERVERS,
        )
    }
}
