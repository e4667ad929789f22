/*
 * Tests ConfigBackupCodec under Robolectric, which lets android.util.Base64 run on the JVM. A
 * local sealing helper builds blobs that decryptBackupPayload should open only with the matching
 * seed, and signConfigRequest is checked to return an empty string.
 */
package com.zenveno.app.util

import android.app.Application
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigBackupCodecTest {
    /**
     * Produces Base64 of a fixed 12-byte IV (0 to 11) followed by the ciphertext and its 16-byte
     * GCM tag, with the SHA-256 of the seed as the AES key.
     */
    private fun seal(plain: String, seed: String): String {
        val iv = ByteArray(12) { it.toByte() }
        val key = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray())
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    @Test
    fun backupPayloadOpensOnlyWithItsKeyAndWholeBlob() {
        val json = """{"maintenance":false}"""
        assertEquals(json, ConfigBackupCodec.decryptBackupPayload(seal(json, "BACKUP_KEY_SEED_PLACEHOLDER")))
        assertNull(ConfigBackupCodec.decryptBackupPayload(seal(json, "another seed")))
        assertNull(ConfigBackupCodec.decryptBackupPayload("   "))
        // Twenty bytes leave only 8 after the 12-byte IV, fewer than the 16-byte tag, so
        // decryption must yield null.
        assertNull(ConfigBackupCodec.decryptBackupPayload(Base64.encodeToString(ByteArray(20), Base64.NO_WRAP)))
    }

    @Test
    fun requestSignatureIsEmptyWithoutSecret() {
        assertEquals("", ConfigBackupCodec.signConfigRequest(1L, "ABC"))
    }
}
