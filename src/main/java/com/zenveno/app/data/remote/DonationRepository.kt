/*
 * Talks to the donation endpoints of the active API base: creates a QRIS order for a package and
 * checks whether this device's last order is paid, marking the donor active locally when it is.
 * Also draws a QRIS payload as a QR bitmap and saves such a bitmap to the gallery.
 */
package com.zenveno.app.data.remote

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Singleton scope matters here: lastOrder lives in this one instance, so a status check finds only
 * an order that was created through the same instance.
 */
@Singleton
class DonationRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val remoteConfigRepository: RemoteConfigRepository,
) {
    /**
     * Only the newest order is kept, and each successful create overwrites it. Volatile makes a
     * write from one IO thread visible to a later check running on another thread.
     */
    @Volatile
    private var lastOrder: CreatedQrisOrder? = null

    /** Null when the service cannot be reached or answers with an error. */
    suspend fun createDynamicQris(amount: Long, durationDays: Int): CreatedQrisOrder? = withContext(Dispatchers.IO) {
        // The device code is sent with the order and is also the fallback value when the reply
        // omits it.
        val deviceCode = remoteConfigRepository.getDeviceCode()
        val body = JSONObject()
            .put("deviceCode", deviceCode)
            .put("amount", amount)
            .put("durationDays", durationDays)
            .toString()
            .toRequestBody("application/json".toMediaType())
        // A network failure, a non-2xx status, an empty body or unparseable JSON all end here as
        // null, and lastOrder then keeps its previous value.
        val json = postOrGet("/api/auranime/donation/create", body) ?: return@withContext null
        // Each missing field falls back to the value that was sent. For example, with amount 10000
        // and no uniqueAmount in the reply, both baseAmount and uniqueAmount become 10000. Text
        // fields fall back to empty and timestamps to 0.
        val order = CreatedQrisOrder(
            alreadyDonor = json.optBoolean("alreadyDonor", false),
            deviceCode = json.optString("deviceCode", deviceCode),
            baseAmount = json.optLong("baseAmount", amount),
            uniqueAmount = json.optLong("uniqueAmount", amount),
            durationDays = json.optInt("durationDays", durationDays),
            qrisPayload = json.optString("qrisPayload", ""),
            merchantName = json.optString("merchantName", ""),
            expiresAt = json.optLong("expiresAt", 0L),
            donorExpiresAt = json.optLong("donorExpiresAt", 0L),
        )
        lastOrder = order
        order
    }

    /** Unpaid when there is no order yet or the service cannot be reached. */
    suspend fun checkPaymentStatus(): DonationCheckResult = withContext(Dispatchers.IO) {
        // With no order created yet there is nothing to ask about, so the check answers unpaid
        // without making a request.
        val order = lastOrder ?: return@withContext DonationCheckResult(paid = false)
        // The status is looked up by the device code and uniqueAmount of the last order, so
        // creating a newer order changes which order is checked.
        val path = "/api/auranime/donation/status?deviceCode=${order.deviceCode}&amount=${order.uniqueAmount}"
        // A null body makes this a GET, and any failure reads as unpaid instead of throwing.
        val json = postOrGet(path, null) ?: return@withContext DonationCheckResult(paid = false)
        val result = DonationCheckResult(json.optBoolean("paid", false), json.optLong("expiresAt", 0L))
        // Only a paid answer changes local state; expiresAt is 0 when the reply omits it.
        if (result.paid) remoteConfigRepository.markDonorActiveLocally(result.expiresAt)
        result
    }

    /**
     * Renders the payload as a 512 by 512 black-on-white ARGB bitmap. QRCodeWriter throws if the
     * payload cannot be encoded, and this method does not catch that.
     */
    fun generateQrBitmap(payload: String): Bitmap {
        val size = 512
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size)
        // Pixels are stored row by row: index i is column i % size and row i / size, so i = 513
        // lands at column 1, row 1.
        val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    /**
     * Returns false on any exception, a null insert Uri or a stream that cannot be opened. It
     * returns true only when compress reports success.
     */
    fun saveQrToGallery(bitmap: Bitmap): Boolean = runCatching {
        val values = ContentValues().apply {
            // The millisecond timestamp in the name keeps each save a separate gallery entry.
            put(MediaStore.Images.Media.DISPLAY_NAME, "qris-${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val resolver = context.contentResolver
        // This return exits saveQrToGallery itself, because runCatching is inline.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
    }.getOrDefault(false)

    /**
     * Returns the parsed JSON object of a successful reply, and null for anything else, exceptions
     * included.
     */
    private fun postOrGet(path: String, body: okhttp3.RequestBody?): JSONObject? = runCatching {
        // The base loses its trailing slash before a path that starts with one is added, so
        // exactly one slash joins them.
        val url = remoteConfigRepository.getActiveApiBase().trimEnd('/') + path
        // A body makes the request a POST; without one, OkHttp's default GET is used.
        val request = Request.Builder().url(url).apply { if (body != null) post(body) }.build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@use null
            response.body?.string()?.let { JSONObject(it) }
        }
    }.getOrNull()
}
