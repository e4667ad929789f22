package com.zenveno.app.ui.screens.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf

/**
 * Membuat state awal (0) untuk posisi yang disimpan saat backgrounded.
 */
internal fun backgroundPositionMs(): MutableLongState = mutableLongStateOf(0L)
