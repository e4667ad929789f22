/*
 * Predicate accepting only integers from 1 through 999 inclusive.
 */
package com.zenveno.app.ui.screens.home

private object EpisodeLabelRangeLambda : (Int) -> Boolean {
        override fun invoke(i: Int): Boolean = i in 1..999
    }
