package com.zenveno.app.data.remote

/** Status donor device: aktif atau tidak, beserta waktu kedaluwarsa (ms). */
data class DonorStatus(
    val active: Boolean = false,
    val expiresAt: Long = 0L
)
