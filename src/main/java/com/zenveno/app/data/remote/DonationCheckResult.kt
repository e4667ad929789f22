/*
 * Holds the outcome of a donation check: a paid flag and an expiry value that defaults to 0.
 */
package com.zenveno.app.data.remote

data class DonationCheckResult(
    val paid: Boolean,
    val expiresAt: Long = 0L
)
