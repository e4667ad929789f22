/*
 * Holds a pager and a fixed page index; invoke suspends while the pager animates to that page.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.pager.PagerState

internal class FeaturedSpotlightPageScroll(
    private val pagerState: PagerState,
    private val index: Int,
) {
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(index)
    }
}
