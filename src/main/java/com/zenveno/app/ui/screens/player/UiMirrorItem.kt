/*
 * Immutable value holding a mirror's id, host and resolution; equality compares all three fields.
 */
package com.zenveno.app.ui.screens.player

data class UiMirrorItem(
    val id: String,
    val host: String,
    val resolution: String
)
