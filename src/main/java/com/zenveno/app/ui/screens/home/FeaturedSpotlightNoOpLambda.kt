/*
 * A zero-argument action whose invocation does nothing at all.
 */
package com.zenveno.app.ui.screens.home

private object FeaturedSpotlightNoOpLambda : () -> Unit {
    override fun invoke() {}
}
