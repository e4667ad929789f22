/*
 * Single-string callback that ignores its argument and just returns Unit.
 */
package com.zenveno.app.ui.screens.detail

private object NoOpStringAction : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") _id: String) = Unit
}
