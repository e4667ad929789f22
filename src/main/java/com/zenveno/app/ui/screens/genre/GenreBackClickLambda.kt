/*
 * Function object that forwards each call to the supplied back-click action.
 */
package com.zenveno.app.ui.screens.genre

internal class GenreBackClickLambda(private val onBackClick: Function0<Unit>) : Function0<Unit> {
    override fun invoke() {
        onBackClick()
    }
}
