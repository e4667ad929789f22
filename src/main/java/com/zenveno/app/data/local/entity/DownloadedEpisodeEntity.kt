/*
 * One row per downloaded episode, keyed by episodeId, storing the stream URL and quality label
 * beside display titles; addedAt defaults to creation time.
 */
package com.zenveno.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "downloaded_episodes")
data class DownloadedEpisodeEntity(@PrimaryKey val episodeId: String, val animeId: String, val animeTitle: String, val episodeTitle: String, val thumb: String, val streamUrl: String, val qualityLabel: String, val addedAt: Long = System.currentTimeMillis())
