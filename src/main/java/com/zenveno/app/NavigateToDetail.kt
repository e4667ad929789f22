/*
 * Wraps navigateToDetail in a callback that takes an id.
 */
package com.zenveno.app

import androidx.navigation.NavHostController

private fun NavigateToDetail(navController: NavHostController): (String) -> Unit = { id ->
    navigateToDetail(navController, id)
}
