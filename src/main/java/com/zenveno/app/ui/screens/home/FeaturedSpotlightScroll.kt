/*
 * Suspends while the pager animates to the given page index.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToFeaturedPage(pagerState: PagerState, next: Int) {
    pagerState.animateScrollToPage(next)
}
