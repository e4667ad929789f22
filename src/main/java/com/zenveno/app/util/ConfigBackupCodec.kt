package com.zenveno.app.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.security.MessageDigest

/**
 * Config remote terenkripsi (backup) dan tanda tangan untuk permintaan config.
 */
object ConfigBackupCodec {
    private const val BACKUP_KEY_SEED = "BACKUP_KEY_SEED_PLACEHOLDER"
    private const val GCM_TAG_BITS = 128
    private const val GCM_IV_LEN = 12

    fun signConfigRequest(timestampSec: Long, deviceCode: String): String {
        val secret = ""
        if (secret.isBlank()) return ""
        return try {
            val msg = "AURANIME-CFG:$timestampSec:$deviceCode"
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
            mac.doFinal(msg.toByteArray(Charsets.UTF_8)).joinToString("") { "".format(it) }
        } catch (_: Exception) {
            ""
        }
    }

    fun decryptBackupPayload(encodedBase64: String): String? {
        val raw = encodedBase64.trim()
        if (raw.isBlank()) return null
        return try {
            val blob = Base64.decode(raw, Base64.DEFAULT)
            if (blob.size <= GCM_IV_LEN + GCM_TAG_BITS / 8) return null
            val iv = blob.copyOfRange(0, GCM_IV_LEN)
            val cipherText = blob.copyOfRange(GCM_IV_LEN, blob.size)
            val keyBytes = MessageDigest.getInstance("SHA-256")
                .digest(BACKUP_KEY_SEED.toByteArray(Charsets.UTF_8))
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(keyBytes, "AES"),
                GCMParameterSpec(GCM_TAG_BITS, iv)
            )
            String(cipher.doFinal(cipherText), Charsets.UTF_8)
        } catch (_: Exception) {
            null
        }
    }
}
