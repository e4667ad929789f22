/*
 * Wraps a Preferences DataStore reached through context.dataStore, storing theme mode, active
 * source, accent color and a cached home JSON string as string entries. Readers either expose a
 * Flow mapping each snapshot to a value with a default, or read one snapshot with first(); each
 * writer edits a single key. Active source reads turn a stored "animeinweb" into "samehadaku".
 */
package com.zenveno.app.data.local.pref

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

private val Context.dataStore by preferencesDataStore(name = "settings")

class PreferencesManager(private val context: Context) {

    companion object {
        val DARK_MODE_KEY     = stringPreferencesKey("dark_mode")
        val HOME_CACHE_KEY    = stringPreferencesKey("home_cache")
        val ACTIVE_SOURCE_KEY = stringPreferencesKey("active_source")
        val ACCENT_COLOR_KEY  = stringPreferencesKey("accent_color")
    }

    enum class ThemeMode { DARK, LIGHT, SYSTEM }

    /**
     * Stored names that are absent or not a ThemeMode constant, such as "dim", fall back to SYSTEM
     * instead of throwing.
     */
    val themeModeFlow: Flow<ThemeMode> = context.dataStore.data.map {
        try { ThemeMode.valueOf(it[DARK_MODE_KEY] ?: "SYSTEM") } catch (_: Exception) { ThemeMode.SYSTEM }
    }

    /**
     * A missing value defaults to "samehadaku"; getActiveSource repeats this rewrite, so both must
     * change together.
     */
    val activeSourceFlow: Flow<String> = context.dataStore.data.map {
        (it[ACTIVE_SOURCE_KEY] ?: "samehadaku").let { src ->
            if (src == "animeinweb") "samehadaku" else src
        }
    }

    val accentColorFlow: Flow<String> = context.dataStore.data.map {
        it[ACCENT_COLOR_KEY] ?: "volt"
    }

    suspend fun setAccentColor(accentId: String) {
        context.dataStore.edit { it[ACCENT_COLOR_KEY] = accentId }
    }

    suspend fun getActiveSource(): String {
        val src = context.dataStore.data.first().let {
            it[ACTIVE_SOURCE_KEY] ?: "samehadaku"
        }
        return if (src == "animeinweb") "samehadaku" else src
    }

    suspend fun setActiveSource(source: String) {
        context.dataStore.edit { it[ACTIVE_SOURCE_KEY] = source }
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        context.dataStore.edit { it[DARK_MODE_KEY] = mode.name }
    }

    // ── Home disk cache ───────────────────────────────────────────────────────
    suspend fun getHomeCache(): String? =
        context.dataStore.data.first()[HOME_CACHE_KEY]

    /**
     * Overwrites any earlier cache; getHomeCache returns null until this first runs.
     */
    suspend fun saveHomeCache(json: String) {
        context.dataStore.edit { it[HOME_CACHE_KEY] = json }
    }
}
