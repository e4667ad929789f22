/*
 * Downloads an update APK from an allowlisted HTTPS host into an "updates" cache folder, checks
 * it, and hands it to the system package installer. downloadApk validates the URL, streams the
 * body into a temp file while hashing and reporting throttled progress, optionally compares the
 * SHA-256, renames the file to its final name, and then runs verifyDownloadedApk. On any failure
 * or cancellation, both files are deleted and the exception is rethrown. Callers pass the returned
 * file to launchInstaller, and cleanupStaleApks can run at any time to clear leftovers. Every
 * download reuses the same two file names, so each run replaces the previous run's files.
 */
package com.zenveno.app.util

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import com.zenveno.app.AppIntegrityGuard
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The only instance field is the injected client; no other state is kept between calls apart from
 * the fixed paths under the cache directory.
 */
@Singleton
class InAppUpdater @Inject constructor(
    private val okHttpClient: OkHttpClient
) {

    companion object {
        private const val APK_FILENAME = "auranime-update.apk"
        private const val TEMP_APK_FILENAME = "auranime-update.apk.tmp"
        private const val UPDATES_SUBDIR = "updates"
        /**
         * Minimum gap between progress callbacks, unless the whole percentage has changed.
         */
        private const val PROGRESS_INTERVAL_MS = 100L
        /** Ukuran minimal APK yang dianggap valid; cek cepat sebelum PackageInstaller. */
        private const val MIN_VALID_APK_BYTES = 500_000L
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
         */
        private const val STALE_APK_MAX_AGE_MS = 24 * 60 * 60 * 1000L

        /**
         * Host allowlist shared by the URL check and the post-redirect check; subdomains of these
         * hosts also match.
         */
        private val TRUSTED_DOWNLOAD_HOSTS = setOf(
            "github.com",
            "objects.githubusercontent.com",
            "release-assets.githubusercontent.com",
            "raw.githubusercontent.com"
        )
    }

    /**
     * Deletes every ".tmp" file whatever its age, plus any other file in the folder last modified
     * more than a day ago. A missing folder returns early, and failed deletes are ignored.
     */
    fun cleanupStaleApks(context: Context) {
        val dir = File(context.cacheDir, UPDATES_SUBDIR)
        if (!dir.exists() || !dir.isDirectory) return
        val now = System.currentTimeMillis()
        // listFiles returns null on an I/O error, in which case nothing is deleted.
        dir.listFiles()?.forEach { file ->
            if (file.name.endsWith(".tmp") || now - file.lastModified() > STALE_APK_MAX_AGE_MS) {
                runCatching { file.delete() }
            }
        }
    }

    /**
     * Accepts only parseable HTTPS URLs whose lowercased host equals an allowlisted host or ends
     * with a dot followed by one; "a.github.com" passes, while "mygithub.com" fails because the
     * dot is required.
     */
    private fun isTrustedDownloadUrl(rawUrl: String): Boolean {
        val url = rawUrl.toHttpUrlOrNull() ?: return false
        if (!url.isHttps) return false
        val host = url.host.lowercase()
        return TRUSTED_DOWNLOAD_HOSTS.any { trusted ->
            host == trusted || host.endsWith(".$trusted")
        }
    }

    /**
     * @param onProgress (progressFloat 0f..1f, downloaded bytes, total bytes)
     */
    suspend fun downloadApk(
        context: Context,
        apkUrl: String,
        expectedSha256: String? = null,
        expectedSize: Long = 0,
        onProgress: (progressFraction: Float, downloadedBytes: Long, totalBytes: Long) -> Unit
    ): File = withContext(Dispatchers.IO) {
        // Rejected before any file is created or removed.
        if (!isTrustedDownloadUrl(apkUrl)) throw IOException("Sumber URL pembaruan tidak dipercaya")
        val updatesDir = File(context.cacheDir, UPDATES_SUBDIR).apply { mkdirs() }
        val tempFile = File(updatesDir, TEMP_APK_FILENAME)
        val outputFile = File(updatesDir, APK_FILENAME)

        // Clears leftovers first so that bytes from an earlier run never mix with this download.
        if (tempFile.exists()) tempFile.delete()
        if (outputFile.exists()) outputFile.delete()

        // FORCE_NETWORK bypasses OkHttp's cache so a fresh copy is always fetched.
        val request = Request.Builder()
            .url(apkUrl)
            .cacheControl(CacheControl.FORCE_NETWORK)
            .header("Accept", "application/vnd.android.package-archive, application/octet-stream, */*")
            .build()

        // The call is held in a variable so the cancellation handler can cancel it.
        val call = okHttpClient.newCall(request)

        try {
            // The digest is fed the same bytes that are written, so the hash covers the file
            // without a second read.
            val digest = MessageDigest.getInstance("SHA-256")
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Gagal mengunduh update: HTTP ${response.code}")
                }
                // response.request holds the URL after redirects, so the final host is checked
                // against the same allowlist.
                val finalHost = response.request.url.host.lowercase()
                if (!TRUSTED_DOWNLOAD_HOSTS.any { host ->
                    finalHost == host || finalHost.endsWith(".$host")
                }) throw IOException("Redirect server update tidak dipercaya")
                val body = response.body ?: throw IOException("Response download kosong")
                val contentLength = body.contentLength()
                // Uses Content-Length if positive, otherwise the caller's expectedSize, otherwise
                // 0, which means the total is unknown.
                val totalBytes = when {
                    contentLength > 0 -> contentLength
                    expectedSize > 0 -> expectedSize
                    else -> 0L
                }
                var downloaded = 0L
                var lastUiTick = 0L
                // Starts at -1 so the first known percentage always counts as a change.
                var lastPct = -1

                body.byteStream().use { input ->
                    FileOutputStream(tempFile).use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            // Checks for coroutine cancellation on each chunk; the resulting
                            // CancellationException reaches the handler below.
                            ensureActive()
                            output.write(buffer, 0, read)
                            digest.update(buffer, 0, read)
                            downloaded += read

                            val now = System.currentTimeMillis()
                            // Integer percentage, e.g. 1,250,000 of 5,000,000 bytes gives 25; it
                            // is -1 when the total is unknown.
                            val pct = if (totalBytes > 0) {
                                ((downloaded * 100) / totalBytes).toInt()
                            } else {
                                -1
                            }
                            val due = now - lastUiTick >= PROGRESS_INTERVAL_MS
                            val moved = pct >= 0 && pct != lastPct
                            // Fires when 100 ms have passed or the percentage has moved. With an
                            // unknown total, only the time rule applies and the fraction reported
                            // is 0.
                            if (due || moved) {
                                lastUiTick = now
                                lastPct = pct
                                val progressFraction = when {
                                    totalBytes > 0 -> (downloaded.toFloat() / totalBytes).coerceIn(0f, 1f)
                                    else -> 0f
                                }
                                onProgress(progressFraction, downloaded, totalBytes)
                            }
                        }
                        output.flush()
                        // Forces the written data to disk before the rename; a sync failure is
                        // ignored.
                        runCatching { output.fd.sync() }
                    }
                }
            }

            // The hash check runs only when the expected value is non-blank and exactly 64
            // characters long, and is otherwise skipped. The actual hash is lowercase hex,
            // compared ignoring case.
            if (!expectedSha256.isNullOrBlank() && expectedSha256.length == 64) {
                val actualSha256 = digest.digest().joinToString("") { "%02x".format(it) }
                if (!actualSha256.equals(expectedSha256, ignoreCase = true)) {
                    throw IOException("Verifikasi SHA-256 APK gagal")
                }
            }

            // renameTo can fail, for example across filesystems, so the fallback copies the file
            // and then deletes the temp copy.
            if (!tempFile.renameTo(outputFile)) {
                tempFile.copyTo(outputFile, overwrite = true)
                tempFile.delete()
            }
            // Throws, after deleting the file, if any check fails.
            verifyDownloadedApk(context, outputFile)

            val finalSize = outputFile.length()
            // Final callback reports 1f, with the real file size given as both the downloaded and
            // total counts.
            onProgress(1f, finalSize, finalSize)
            outputFile
        } catch (e: CancellationException) {
            call.cancel()
            runCatching { tempFile.delete() }
            runCatching { outputFile.delete() }
            throw e
        } catch (e: Exception) {
            runCatching { tempFile.delete() }
            runCatching { outputFile.delete() }
            throw e
        }
    }

    /**
     * Checks run in order: the file exists and is at least 500,000 bytes, the package name equals
     * this app's, the version code is at least 1, and the signing certificate matches an installed
     * one. Every failure deletes the file and throws IOException.
     */
    private fun verifyDownloadedApk(context: Context, apkFile: File) {
        if (!apkFile.exists() || apkFile.length() < MIN_VALID_APK_BYTES) {
            apkFile.delete()
            throw IOException("File APK update rusak atau terlalu kecil")
        }
        val pm = context.packageManager
        val archiveInfo = readPackageArchiveInfo(pm, apkFile)
        if (archiveInfo == null || archiveInfo.packageName != context.packageName) {
            apkFile.delete()
            throw IOException("Paket APK update tidak sesuai dengan AuraNime")
        }
        if (PackageInfoCompat.getLongVersionCode(archiveInfo) < 1L) {
            apkFile.delete()
            throw IOException("Versi APK update lebih lama dari versi terpasang")
        }

        val installedCerts = AppIntegrityGuard.getSigningCertSha256List(context)
        val archiveCert = extractArchiveCertSha256(archiveInfo)
        // Refuses if no installed certificates are available or the archive digest is not 64 hex
        // characters long.
        if (installedCerts.isEmpty() || archiveCert.length != 64) {
            apkFile.delete()
            throw IOException("Tanda tangan APK update tidak dapat diverifikasi")
        }
        // The archive digest is uppercase, so the comparison ignores case.
        if (!installedCerts.any { installed -> installed.equals(archiveCert, ignoreCase = true) }) {
            apkFile.delete()
            throw IOException("Tanda tangan APK tidak cocok dengan aplikasi terpasang")
        }
    }

    /**
     * Reads the archive with the signing flag suited to the API level, falling back to flags 0 on
     * null or exception; returns null if every attempt fails. A flags-0 result carries no
     * signatures, so a later certificate extraction yields an empty string.
     */
    private fun readPackageArchiveInfo(pm: PackageManager, apkFile: File): PackageInfo? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNING_CERTIFICATES)
                    ?: pm.getPackageArchiveInfo(apkFile.absolutePath, 0)
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNATURES)
                    ?: pm.getPackageArchiveInfo(apkFile.absolutePath, 0)
            }
        } catch (_: Exception) {
            runCatching { pm.getPackageArchiveInfo(apkFile.absolutePath, 0) }.getOrNull()
        }
    }

    /**
     * Returns the uppercase hex SHA-256 of the single signer's certificate bytes; zero or multiple
     * signers, or any exception, give an empty string.
     */
    private fun extractArchiveCertSha256(archiveInfo: PackageInfo): String {
        return try {
            val signatureBytes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signers = archiveInfo.signingInfo?.apkContentsSigners
                if (signers?.size == 1) signers[0].toByteArray() else null
            } else {
                @Suppress("DEPRECATION")
                val signatures = archiveInfo.signatures
                if (signatures?.size == 1) signatures[0].toByteArray() else null
            }
            signatureBytes?.let { bytes ->
                MessageDigest.getInstance("SHA-256").digest(bytes)
                    .joinToString("") { "%02X".format(it) }
            }.orEmpty()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Returns false if the file is missing or install permission is not yet granted; in the latter
     * case it opens this app's unknown-sources settings page, and the caller must call again
     * afterwards. Returns true once the installer intent is started.
     */
    fun launchInstaller(activity: Activity, apkFile: File): Boolean {
        if (!apkFile.exists()) return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canInstall = activity.packageManager.canRequestPackageInstalls()
            if (!canInstall) {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${activity.packageName}")
                }
                runCatching { activity.startActivity(intent) }
                return false
            }
        }

        val authority = "${activity.packageName}.fileprovider"
        // getUriForFile throws IllegalArgumentException if no provider with this authority covers
        // the file's path.
        val uri = FileProvider.getUriForFile(activity, authority, apkFile)

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // ClipData ikut dipasang agar izin baca URI diberikan ke app penginstal.
            clipData = ClipData.newRawUri("", uri)
            // Lets the installer read the content URI without needing file-system access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK starts the installer in its own task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Not wrapped, so an ActivityNotFoundException propagates to the caller.
        activity.startActivity(intent)
        return true
    }
}
