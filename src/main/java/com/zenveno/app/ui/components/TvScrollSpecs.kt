/*
 * Swaps the BringIntoViewSpec that drives focus scrolling for a subtree, but only when LocalIsTV
 * is true. Each wrapper checks that flag first, then picks or builds a spec and provides it to its
 * content through CompositionLocalProvider. Wrappers that take arguments remember their spec,
 * keyed on those arguments.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenveno.app.ui.theme.LocalIsTV

/** Disables BringIntoView scrolling on TV so the pane stays visually fixed. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TvFixedVerticalScroll(content: @Composable () -> Unit) {
    // Returning early skips the provider, so non-TV content keeps whatever spec an ancestor
    // supplied.
    if (!LocalIsTV.current) {
        content()
        return
    }

    CompositionLocalProvider(
        LocalBringIntoViewSpec provides NoOpBringIntoViewSpec,
        content = content
    )
}

/** On TV, brings focused items of dense grids into view with [CrispGridBringIntoViewSpec]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TvCrispGridScroll(content: @Composable () -> Unit) {
    if (!LocalIsTV.current) {
        content()
        return
    }

    CompositionLocalProvider(
        LocalBringIntoViewSpec provides CrispGridBringIntoViewSpec,
        content = content
    )
}

/**
 * On TV, brings focused items into view with a TopAnchorBringIntoViewSpec built from the list
 * state and anchorItemCount.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TvTopAnchoredColumnScroll(
    listState: LazyListState,
    anchorItemCount: Int = 2,
    content: @Composable () -> Unit
) {
    if (!LocalIsTV.current) {
        content()
        return
    }

    // Keying on both inputs rebuilds the spec when either changes; without them it would keep the
    // first list state and count.
    val spec = remember(listState, anchorItemCount) {
        TopAnchorBringIntoViewSpec(listState, anchorItemCount)
    }
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides spec,
        content = content
    )
}

/**
 * On TV, brings focused list items into view with [CenterPivotBringIntoViewSpec].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TvCenterPivotColumnScroll(
    listState: LazyListState,
    content: @Composable () -> Unit
) {
    if (!LocalIsTV.current) {
        content()
        return
    }

    // A new LazyListState gives a new spec, so the spec never reads a list state that is no longer
    // shown.
    val spec = remember(listState) { CenterPivotBringIntoViewSpec(listState) }
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides spec,
        content = content
    )
}

/** Start-pinned horizontal pivot for TV rows. Local to that subtree. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TvRowPivotScroll(
    leadingPadding: Dp = 8.dp,
    pivotOffset: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    if (!LocalIsTV.current) {
        content()
        return
    }

    val density = LocalDensity.current
    // Density is a key because the offset is stored in pixels. For example, the defaults 8.dp +
    // 0.dp at density 2 give 16f.
    val spec = remember(leadingPadding, density, pivotOffset) {
        StartPivotBringIntoViewSpec(
            pivotPx = with(density) { (leadingPadding + pivotOffset).toPx() }
        )
    }
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides spec,
        content = content
    )
}
