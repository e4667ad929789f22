/*
 * Another no-argument predicate that returns false every time it is invoked.
 */
package com.zenveno.app.ui.screens.home

private object ContinueWatchingRowFalseLambda2 : () -> Boolean {
        override fun invoke(): Boolean = false
    }
