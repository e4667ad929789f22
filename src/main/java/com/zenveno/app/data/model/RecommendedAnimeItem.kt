/*
 * Immutable record of four non-null strings, carrying no JSON key annotations.
 */
package com.zenveno.app.data.model

data class RecommendedAnimeItem(
    val id: String,
    val title: String,
    val thumb: String,
    val badge: String
)
