/*
 * Describes one donation package: cups, label, amount, duration in days and optional badge text.
 */
package com.zenveno.app.data.remote

data class DonationPackageConfig(
    val cups: Int,
    val label: String,
    val amount: Long,
    val durationDays: Int,
    val badge: String = ""
)
