/*
 * Supplies navigation options bound to one NavHostController, applying SaveStatePopUpTo to the pop
 * so popped entries keep their state.
 */
package com.zenveno.app

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class NavigateToStartOptions(
    private val navController: NavHostController
) : Lambda<Unit>(1), Function1<NavOptionsBuilder, Unit> {

    // Pops back to the graph's start destination, saving and restoring tab state
    override fun invoke(options: NavOptionsBuilder) {
        // The start ID is read from the graph on each invoke, not captured once.
        options.popUpTo(navController.graph.startDestinationId) { SaveStatePopUpTo(this) }
        options.launchSingleTop = true
        options.restoreState = true
    }
}
