/*
 * Key function that ignores its item and always returns null.
 */
package com.zenveno.app.ui.screens.detail

private object ItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") _item: Any?): Nothing? = null
}
