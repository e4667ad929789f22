/*
 * Supplies a navigation enter transition: a fade-in over 110 ms, built fresh on each call and
 * independent of the scope, so every entry pair gets the same animation.
 */
package com.zenveno.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object FadeIn110Enter : Lambda<EnterTransition>(1), Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return fadeIn(animationSpec = tween(110))
    }
}
