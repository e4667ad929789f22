/*
 * Enter transition fading content in over 220 ms, twice FadeIn110Enter's duration.
 */
package com.zenveno.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object FadeIn220Enter : Lambda<EnterTransition>(1), Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // A new EnterTransition with default tween easing is built on every invoke; the scope is
        // not read.
        return fadeIn(animationSpec = tween(220))
    }
}
