/*
 * Enter transition returning a 220 ms fade-in, the same spec as FadeIn220Enter, so a change
 * animated with either takes equally long.
 */
package com.zenveno.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object FadeIn220EnterAlt : Lambda<EnterTransition>(1), Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // Each call builds a new transition without reading the scope.
        return fadeIn(animationSpec = tween(220))
    }
}
