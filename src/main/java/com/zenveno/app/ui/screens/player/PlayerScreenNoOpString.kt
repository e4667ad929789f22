/*
 * Takes a string and ignores it, usable as an empty callback.
 */
package com.zenveno.app.ui.screens.player

private fun playerScreenNoOpString(it: String) = Unit
