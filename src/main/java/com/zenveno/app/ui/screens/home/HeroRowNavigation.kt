/*
 * Wraps navigateRowStart as a Boolean-returning callback, binding the hero row's id and the list
 * state, box and coroutine scope that the call needs.
 */
package com.zenveno.app.ui.screens.home

import com.zenveno.app.ui.screens.home.HomeScreenNavigation.navigateRowStart
import androidx.compose.foundation.lazy.LazyListState

// Navigasi D-pad ke awal baris, relatif terhadap baris hero.
internal class HeroRowNavigation(
    private val heroHandle: HomeRowNavHandle,
    private val isTV: Boolean,
    private val visibleRows: List<HomeRowNavHandle>,
    private val homeListState: LazyListState,
    private val thisBox: androidx.compose.foundation.layout.BoxScope,
    private val homeScope: kotlinx.coroutines.CoroutineScope,
) : () -> Boolean {
    /**
     * Passes heroHandle.id with the fixed argument 1 and returns navigateRowStart's result
     * unchanged.
     */
    override fun invoke(): Boolean = navigateRowStart(
        isTV, visibleRows, homeListState, thisBox, homeScope,
        heroHandle.id, 1,
    )
}
