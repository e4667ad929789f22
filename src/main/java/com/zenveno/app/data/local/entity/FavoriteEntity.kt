/*
 * One favorite per id; score, type and status are plain strings, and addedAt defaults to creation
 * time in epoch milliseconds.
 */
package com.zenveno.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(@PrimaryKey val id: String, val title: String, val thumb: String, val score: String, val type: String, val status: String, val addedAt: Long = System.currentTimeMillis())
