/*
 * Reads the signing certificates of the installed app. InAppUpdater compares a downloaded APK's
 * signer against this list and refuses the file when the list is empty or nothing matches.
 */
package com.zenveno.app

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.security.MessageDigest

object AppIntegrityGuard {

    /** Uppercase hex SHA-256 of each signing certificate of this package; empty when unreadable. */
    fun getSigningCertSha256List(context: Context): List<String> {
        return try {
            val pm = context.packageManager
            val signatures: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            signatures.orEmpty().map { signature ->
                MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                    .joinToString("") { "%02X".format(it) }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }
}
