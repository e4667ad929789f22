/*
 * Focus-change callback that copies the latest focus flag into shared Compose state, so anything
 * reading that state recomposes when focus moves.
 */
package com.zenveno.app.ui.screens.history

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FavoritesGridFocusChanged(private val isFocused: MutableState<Boolean>) : Function1<FocusState, Unit> {
	override fun invoke(it: FocusState) {
		isFocused.value = it.isFocused
	}
}
