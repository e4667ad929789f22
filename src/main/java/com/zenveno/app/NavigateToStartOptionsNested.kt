/*
 * Supplies navigation options for one NavHostController, popping to its graph's start destination
 * through SaveStatePopUpToNested so the popped entries' state is saved.
 */
package com.zenveno.app

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class NavigateToStartOptionsNested(
    private val navController: NavHostController
) : Lambda<Unit>(1), Function1<NavOptionsBuilder, Unit> {

    // Pops back to the graph's start destination, saving and restoring tab state
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(navController.graph.startDestinationId) { SaveStatePopUpToNested(this) }
        // Single-top prevents a second copy of a destination already on top.
        options.launchSingleTop = true
        options.restoreState = true
    }
}
