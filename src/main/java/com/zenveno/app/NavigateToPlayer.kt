/*
 * Adapts navigateToPlayer into a callback taking episode id, then anime id.
 */
package com.zenveno.app

import androidx.navigation.NavHostController

private fun NavigateToPlayer(navController: NavHostController): (String, String) -> Unit = { episodeId, animeId ->
    navigateToPlayer(navController, episodeId, animeId)
}
