/*
 * Builds a TvInlineSearchEditText from a Context and styles it as a single-line search field with
 * the given text and hint colours. It starts with the current query text and links its callbacks
 * to the view model and the editing flag. searchQuery is read only when the view is built, so this
 * class does not push later changes to the query into the view.
 */
package com.zenveno.app.ui.screens.home

import android.content.Context
import android.text.InputType
import android.view.inputmethod.EditorInfo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SearchEditTextFactory(
    private val textColorArgb: Int,
    private val hintColorArgb: Int,
    private val searchQuery: State<String>,
    private val viewModel: HomeViewModel,
    private val isSearchEditing: MutableState<Boolean>,
) : (Context) -> TvInlineSearchEditText {
    override fun invoke(ctx: Context): TvInlineSearchEditText {
        return TvInlineSearchEditText(ctx).apply {
            hint = "Cari judul anime..."
            setText(searchQuery.value)
            // Puts the cursor after the starting text, so the query "naruto" leaves it at index 6.
            setSelection(searchQuery.value.length)
            setTextColor(textColorArgb)
            setHintTextColor(hintColorArgb)
            textSize = 13.5f
            // Takes away the view's default background drawable.
            background = null
            isSingleLine = true
            // Plain text input with the keyboard's suggestions turned off.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // Shows a search action key and keeps the keyboard out of full-screen extract mode.
            imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            isFocusable = true
            isFocusableInTouchMode = true
            setPadding(0, 0, 0, 0)
            // Each query change goes to the view model, and leaving edit mode sets the editing
            // flag to false.
            onQueryChange = SearchQueryChangedHandler(viewModel)
            onExitEditing = SearchEditingEndedAction(isSearchEditing)
        }
    }
}
