/*
 * Enter transition matching FadeIn110Enter: a 110 ms fade-in with default tween easing, created
 * per call.
 */
package com.zenveno.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object FadeIn110EnterAlt : Lambda<EnterTransition>(1), Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // Because the scope is ignored, the animation never varies with the entries being swapped.
        return fadeIn(animationSpec = tween(110))
    }
}
