/*
 * Opens the see-all view for the ongoing list, giving its key and title.
 */
package com.zenveno.app.ui.screens.home

internal class OngoingSeeAllClick(
        private val onSeeAllClick: (String, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSeeAllClick("ongoing", "Anime Ongoing")
    }
}
