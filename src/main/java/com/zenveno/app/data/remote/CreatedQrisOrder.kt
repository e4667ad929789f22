package com.zenveno.app.data.remote

/** Hasil pembuatan order QRIS. */
data class CreatedQrisOrder(
    val alreadyDonor: Boolean,
    val deviceCode: String,
    val baseAmount: Long,
    val uniqueAmount: Long,
    val durationDays: Int,
    val qrisPayload: String,
    val merchantName: String,
    val expiresAt: Long,
    val donorExpiresAt: Long = 0L
)
