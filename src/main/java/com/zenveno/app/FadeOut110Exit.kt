/*
 * Supplies a navigation exit transition that fades outgoing content away over 110 ms.
 */
package com.zenveno.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object FadeOut110Exit : Lambda<ExitTransition>(1), Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // Default tween easing, no delay; the scope is unused, so any destination pair gets this
        // fade.
        return fadeOut(animationSpec = tween(110))
    }
}
