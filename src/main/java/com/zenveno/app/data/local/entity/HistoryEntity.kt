/*
 * One history row per id, so an item cannot appear twice; viewedAt defaults to creation time.
 */
package com.zenveno.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "history")
data class HistoryEntity(@PrimaryKey val id: String, val title: String, val thumb: String, val viewedAt: Long = System.currentTimeMillis())
