/*
 * Binds the see-all callback to the complete section's key and title.
 */
package com.zenveno.app.ui.screens.home

private class CompleteSeeAllClick(
    private val onSeeAllClick: (String, String) -> Unit
) : () -> Unit {
    override fun invoke() = onSeeAllClick("complete", "Anime Tamat")
}
