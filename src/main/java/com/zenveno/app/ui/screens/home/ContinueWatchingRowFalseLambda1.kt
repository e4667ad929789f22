/*
 * A function object that ignores its call and always returns false.
 */
package com.zenveno.app.ui.screens.home

private object ContinueWatchingRowFalseLambda1 : () -> Boolean {
        override fun invoke(): Boolean = false
    }
