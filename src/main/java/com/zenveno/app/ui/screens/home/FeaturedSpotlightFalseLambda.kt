/*
 * Constant predicate that always answers false when called.
 */
package com.zenveno.app.ui.screens.home

internal object FeaturedSpotlightFalseLambda : () -> Boolean {
    override fun invoke(): Boolean = false
}
