/*
 * Builds the list callback: type "ongoing" opens schedule, restoring saved state; other types open
 * a list route.
 */
package com.zenveno.app

import android.net.Uri

import androidx.navigation.NavHostController

private fun NavigateToList(navController: NavHostController): (String, String) -> Unit = { type, title ->
    if (type == "ongoing") {
        navController.navigate("schedule") {
            popUpTo("home") { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    } else {
        // Encoding keeps slashes or spaces in either value from splitting the route.
        navController.navigate("list/${Uri.encode(type)}/${Uri.encode(title)}")
    }
}
