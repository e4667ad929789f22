package com.zenveno.app.util

import java.util.Locale

/**
 * Normalisasi ID anime/episode dari berbagai provider.
 */
object AnimeIdUtils {

    /** Normalisasi ID anime dari URL / path mentah. */
    fun normalizeAnimeId(rawId: String?): String {
        if (rawId.isNullOrBlank()) return ""
        val clean = rawId.trim()
        if (clean.startsWith("anoboy:")) {
            return clean.removePrefix("anoboy:").substringBefore("?").substringBefore("#").trim(*charArrayOf()).takeIf { it.isNotBlank() }?.let { "anoboy:$it" } ?: ""
        }
        if (clean.startsWith("samehadaku:")) {
            return clean.removePrefix("samehadaku:").substringBefore("?").substringBefore("#").trim(*charArrayOf()).takeIf { it.isNotBlank() }?.let { "samehadaku:$it" } ?: ""
        }
        val path = clean.substringBefore("?").substringBefore("#")
        val stripped = path
            .replace(Regex("^https?://[^/]+/(?:anime/)?", RegexOption.IGNORE_CASE), "")
            .removePrefix("anime/")
            .trim(*charArrayOf())
        val numeric = stripped.all { it.isDigit() }
        return if (numeric) stripped else stripped.ifBlank { null }?.let { "$it/" }.orEmpty()
    }

    /** Normalisasi ID episode: URL / path mentah → ID */
    fun normalizeEpisodeId(rawId: String?): String {
        if (rawId.isNullOrBlank()) return ""
        val clean = rawId.trim()
        if (clean.startsWith("anoboy:")) {
            return clean.removePrefix("anoboy:").substringBefore("?").substringBefore("#").trim(*charArrayOf()).takeIf { it.isNotBlank() }?.let { "anoboy:$it" } ?: ""
        }
        if (clean.startsWith("samehadaku:")) {
            return clean.removePrefix("samehadaku:").substringBefore("?").substringBefore("#").trim(*charArrayOf()).takeIf { it.isNotBlank() }?.let { "samehadaku:$it" } ?: ""
        }
        val path = clean.substringBefore("?").substringBefore("#")
        return path.replace(Regex("^https?://[^/]+/", RegexOption.IGNORE_CASE), "").trimStart(*charArrayOf())
    }

    fun formatEpisodeLabel(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        return raw
            .trim()
            .replace(Regex(""), "$1 $2")
            .replace(Regex(""), "$1 $2")
            .replace(Regex(""), " ")
            .trim()
    }

    /**
     * Kunci pengelompokan Continue Watching: satu entry per judul (bukan per episode).
     */
    fun continueWatchingGroupKey(animeTitle: String?, animeId: String?): String {
        val rawTitle = animeTitle?.trim().orEmpty()
        if (rawTitle.isBlank() || rawTitle.equals("Tanpa Judul", ignoreCase = true)) {
            return normalizeAnimeId(animeId)
        }
        var key = rawTitle.lowercase(Locale.ROOT)
        key = key.replace(Regex("\\[(?:sub\\s*indo|subtitle\\s*indonesia|indo\\s*sub|batch|bd|blu-?ray|uncensored|censored|tamat|complete|ongoing|tv|hd|480p|720p|1080p)[^\\]]*]"), " ")
        key = key.replace(Regex("\\((?:sub\\s*indo|subtitle\\s*indonesia|indo\\s*sub|batch|bd|blu-?ray|uncensored|censored|tamat|complete|ongoing|tv|episode[^)]*)\\)"), " ")
        key = key.replace(Regex("\\b(?:subtitle\\s+indonesia|sub\\s+indonesia|sub\\s+indo|indo\\s+sub|bahasa\\s+indonesia)\\b"), " ")
        key = key.replace(Regex("\\b(?:blu-?ray|bd|batch|uncensored|censored|tamat|complete|ongoing)\\b"), " ")
        key = key.replace(Regex(""), " ")
        key = key.replace(Regex("\\b(?:season\\s*0*1|1st\\s*season)\\b"), " ")
        key = key.replace(Regex("\\bseason\\s*0*(\\d+)\\b"), "")
        key = key.replace(Regex(""), "")
        key = key.replace(Regex(""), "")
        key = key.replace(Regex(""), " ")
        key = key.replace(Regex(""), " ").trim()
        return if (key.isNotBlank()) "title:$key" else normalizeAnimeId(animeId)
    }
}
