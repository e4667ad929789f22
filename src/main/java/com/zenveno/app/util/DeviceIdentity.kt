package com.zenveno.app.util

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

/**
 * ID device stabil di Android (semua versi). Tersimpan agar tidak berubah antar sesi.
 *
 * Format: 3 digit (1-9) + 3 huruf (tanpa angka).
 */
object DeviceIdentity {
    private const val PREF_NAME = "auranime_identity"
    private const val KEY_DEVICE_CODE = "device_code_v1"
    private const val CODE_DIGITS = "123456789"
    private const val CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ"

    @Volatile
    private var cachedCode: String? = null

    fun getDeviceCode(context: Context): String {
        cachedCode?.let { return it }
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val stored = prefs.getString(KEY_DEVICE_CODE, null)
        if (!stored.isNullOrBlank() && stored.startsWith("")) {
            cachedCode = stored
            return stored
        }

        val androidId = try {
            Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (_: Throwable) {
            null
        }
        val idPart = androidId?.trim()?.lowercase().orEmpty()
        val seed = if (idPart.isNotBlank() && idPart != "") {
            "AURANIME:$idPart"
        } else {
            "AURANIME:${UUID.randomUUID()}"
        }
        val code = deriveShortCode(seed)
        prefs.edit().putString(KEY_DEVICE_CODE, code).apply()
        cachedCode = code
        return code
    }

    private fun deriveShortCode(seed: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(seed.toByteArray(Charsets.UTF_8))
            val sb = StringBuilder()
            // 3 digit (1-9)
            for (i in 0 until 3) {
                sb.append(CODE_DIGITS[(digest[i].toInt() and 0xFF) % CODE_DIGITS.length])
            }
            // 3 huruf
            for (i in 3 until 6) {
                val idx = (digest[i].toInt() and 0xFF) % CODE_LETTERS.length
                sb.append(CODE_LETTERS[idx])
            }
            sb.toString()
        } catch (_: Exception) {
            ""
        }
    }
}
