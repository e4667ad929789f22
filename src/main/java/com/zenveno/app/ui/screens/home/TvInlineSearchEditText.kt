/*
 * Provides a TV search field that reports every text change to onQueryChange and leaves edit mode
 * at most once, hiding the keyboard and calling onExitEditing. Attaching it to a window schedules
 * two attempts to take focus and show the keyboard. The IME search, done or go action, Enter,
 * Back, D-pad down, and losing focus after having had it all go through exitEditing. Its hasExited
 * flag turns later triggers and any pending keyboard attempt into no-ops.
 */
package com.zenveno.app.ui.screens.home

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Kolom pencarian inline untuk TV berbasis [EditText] natif. Fokus dan keyboard
 * diminta otomatis saat terpasang; keluar dari mode edit lewat aksi IME, Back,
 * D-pad bawah, atau saat fokus hilang.
 */
class TvInlineSearchEditText(context: Context) : EditText(context) {

    var onQueryChange: ((String) -> Unit)? = null
    var onExitEditing: (() -> Unit)? = null

    /**
     * Set once by exitEditing and never cleared, so a field that is detached and reattached does
     * not reopen the keyboard.
     */
    private var hasExited = false
    /**
     * A focus loss before the field has ever held focus does not end editing.
     */
    private var everGainedFocus = false

    init {
        setGravity(Gravity.CENTER_VERTICAL)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text is passed on as an empty string, so the listener always gets a
                // non-null query.
                onQueryChange?.invoke(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) everGainedFocus = true
            else if (everGainedFocus) exitEditing()
        }

        setOnEditorActionListener { _, actionId, event ->
            val isSearch = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                (event != null && event.action == KeyEvent.ACTION_DOWN &&
                    event.keyCode == KeyEvent.KEYCODE_ENTER)
            if (isSearch) {
                exitEditing()
                true
            } else {
                false
            }
        }

        // A click shows the keyboard again but does not reset hasExited, so exitEditing cannot
        // fire a second time.
        setOnClickListener {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attempt runs after the current message; the second, 160 ms later, requests
        // focus only if it is no longer held, then shows the keyboard again.
        post {
            if (isAttachedToWindow && !hasExited) {
                requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        postDelayed({
            if (isAttachedToWindow && !hasExited) {
                if (!hasFocus()) requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 160L)
    }

    private fun exitEditing() {
        if (hasExited) return
        hasExited = true
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(windowToken, 0)
        onExitEditing?.invoke()
    }

    /**
     * Back and D-pad down are consumed so they end editing instead of moving focus; all other keys
     * keep the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_DPAD_DOWN,
            -> {
                exitEditing()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Tangkap Back sebelum diproses IME; keluar dari mode edit saat tombol dilepas.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed on both down and up so it never reaches the IME, but only the up event
        // exits, so one press runs exitEditing once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) {
                exitEditing()
            }
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
