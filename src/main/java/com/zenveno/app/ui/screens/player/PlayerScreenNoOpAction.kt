/*
 * Does nothing and returns Unit, usable as an empty action callback.
 */
package com.zenveno.app.ui.screens.player

private fun playerScreenNoOpAction() = Unit
