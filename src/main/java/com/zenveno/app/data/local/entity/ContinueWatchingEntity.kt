/*
 * Keeps playback position per episode: episodeId is the key, so each episode has at most one row,
 * and lastWatchedAt defaults to creation time.
 */
package com.zenveno.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "continue_watching")
data class ContinueWatchingEntity(
    @PrimaryKey val episodeId: String,
    val animeId: String,
    val animeTitle: String,
    val episodeTitle: String,
    val thumb: String,
    val progress: Long,
    val duration: Long,
    val lastWatchedAt: Long = System.currentTimeMillis()
)
