package com.zenveno.app.data.remote

/**
 * Entri server: id, label, baseUrl beserta fallback-nya.
 */
data class RemoteServerEntry(
    val id: String,
    val label: String,
    val baseUrl: String,
    val fallbacks: List<String> = emptyList(),
    val enabled: Boolean = true,
)
