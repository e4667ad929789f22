/*
 * Holds a pager and a page index named prev, and its suspending invoke animates the pager to that
 * page.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.pager.PagerState

internal class FeaturedSpotlightPrevPageScroll(
    private val pagerState: PagerState,
    private val prev: Int,
) {
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(prev)
    }
}
