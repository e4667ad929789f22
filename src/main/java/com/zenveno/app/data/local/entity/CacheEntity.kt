/*
 * Holds one raw JSON string per cache key; lastUpdated defaults to creation time in epoch
 * milliseconds.
 */
package com.zenveno.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache")
data class CacheEntity(@PrimaryKey val cacheKey: String, val jsonResponse: String, val lastUpdated: Long = System.currentTimeMillis())
