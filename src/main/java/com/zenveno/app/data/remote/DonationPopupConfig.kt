/*
 * Configures the donation popup, which is enabled by default, with a default message and packages
 * taken from RemoteConfigRepository's defaults.
 */
package com.zenveno.app.data.remote

data class DonationPopupConfig(
    val enabled: Boolean = true,
    val message: String = "Dukung AuraNime tetap gratis, cepat, dan bebas iklan. Traktir kopi untuk menghapus popup sesuai paket pilihanmu.",
    val packages: List<DonationPackageConfig> = RemoteConfigRepository.DEFAULT_DONATION_PACKAGES
)
