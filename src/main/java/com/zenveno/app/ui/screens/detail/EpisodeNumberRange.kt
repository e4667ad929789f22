/*
 * Accepts episode numbers from 1 to 999 inclusive, so 0 and 1000 fail.
 */
package com.zenveno.app.ui.screens.detail

internal object EpisodeNumberRange : (Int) -> Boolean {
    override fun invoke(number: Int): Boolean = number in 1..999
}
