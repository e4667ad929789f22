/*
 * Builds the app's navigation graph. Each route gets its own view model from Hilt and hands the
 * screen callbacks that turn clicks into route strings. Anime and episode IDs pass through
 * navigateToDetail and navigateToPlayer, which normalize and URL-encode them and drop the
 * navigation when either ID comes out blank. A small helper also formats a byte count as MB or KB
 * text.
 */
package com.zenveno.app

import android.net.Uri
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.zenveno.app.ui.screens.animelist.AnimeListScreen
import com.zenveno.app.ui.screens.animelist.AnimeListViewModel
import com.zenveno.app.ui.screens.detail.DetailScreen
import com.zenveno.app.ui.screens.detail.DetailViewModel
import com.zenveno.app.ui.screens.genre.GenreScreen
import com.zenveno.app.ui.screens.genre.GenreViewModel
import com.zenveno.app.ui.screens.genrelist.GenreListScreen
import com.zenveno.app.ui.screens.genrelist.GenreListViewModel
import com.zenveno.app.ui.screens.history.HistoryScreen
import com.zenveno.app.ui.screens.history.HistoryViewModel
import com.zenveno.app.ui.screens.home.HomeScreen
import com.zenveno.app.ui.screens.home.HomeViewModel
import com.zenveno.app.ui.screens.player.PlayerScreen
import com.zenveno.app.ui.screens.player.PlayerViewModel
import com.zenveno.app.ui.screens.schedule.ScheduleScreen
import com.zenveno.app.ui.screens.schedule.ScheduleViewModel
import com.zenveno.app.util.AnimeIdUtils
import java.util.Locale

/**
 * The two callbacks are passed on unchanged: onServerSwitched goes to the home screen and
 * onVideoPlayed goes to the player screen.
 */
private fun NavGraphBuilder.appNavGraph(
    navController: NavHostController,
    onVideoPlayed: () -> Unit,
    onServerSwitched: () -> Unit
) {
    composable("home") {
        // hiltViewModel() here is scoped to this destination's back stack entry, so each home
        // entry on the stack keeps its own view model.
        val vm: HomeViewModel = hiltViewModel()
        HomeScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onEpisodeClick = { episodeId, animeId -> navigateToPlayer(navController, episodeId, animeId) },
            onSeeAllClick = { listType, listTitle ->
                navController.navigate("list/${Uri.encode(listType)}/${Uri.encode(listTitle)}")
            },
            onHistoryClick = { navController.navigate("history") },
            onServerSwitched = onServerSwitched
        )
    }

    composable("schedule") {
        val vm: ScheduleViewModel = hiltViewModel()
        ScheduleScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) }
        )
    }

    composable("genres_list") {
        val vm: GenreListViewModel = hiltViewModel()
        GenreListScreen(
            viewModel = vm,
            onGenreClick = { genreId, genreName ->
                navController.navigate("genre/${Uri.encode(genreId)}/${Uri.encode(genreName)}")
            }
        )
    }

    // tab is an optional query argument. Home opens plain "history", so the declared default of 0
    // applies and the first tab is shown.
    composable(
        route = "history?tab={tab}",
        arguments = listOf(navArgument("tab") { type = NavType.IntType; defaultValue = 0 })
    ) { backStackEntry ->
        val vm: HistoryViewModel = hiltViewModel()
        // Falls back to 0 when the entry carries no arguments bundle at all.
        val tab = backStackEntry.arguments?.getInt("tab") ?: 0
        HistoryScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onEpisodeClick = { episodeId, animeId -> navigateToPlayer(navController, episodeId, animeId) },
            initialTab = tab
        )
    }

    // Every detail navigation in this graph goes through navigateToDetail, so the animeId segment
    // always arrives normalized, non-blank and encoded.
    composable(
        route = "detail/{animeId}",
        arguments = listOf(navArgument("animeId") { type = NavType.StringType })
    ) {
        val vm: DetailViewModel = hiltViewModel()
        DetailScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
            onEpisodePlay = { episodeId, animeId ->
                navigateToPlayer(navController, episodeId, animeId)
            },
            onSimilarAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onRecommendedPlay = { watchUrl, animeId ->
                navigateToPlayer(navController, watchUrl, animeId)
            }
        )
    }

    composable(
        route = "player/{episodeId}/{animeId}",
        arguments = listOf(
            navArgument("episodeId") { type = NavType.StringType },
            navArgument("animeId")   { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val vm: PlayerViewModel = hiltViewModel()
        backStackEntry.arguments?.getString("animeId")
        PlayerScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
            onEpisodeSelect = { episodeId, animeId -> navigateToPlayer(navController, episodeId, animeId) },
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onVideoPlayed = onVideoPlayed
        )
    }

    composable(
        route = "genre/{genreId}/{genreName}",
        arguments = listOf(
            navArgument("genreId")   { type = NavType.StringType },
            navArgument("genreName") { type = NavType.StringType }
        )
    ) {
        val vm: GenreViewModel = hiltViewModel()
        GenreScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onBack = { navController.popBackStack() }
        )
    }

    composable(
        route = "list/{listType}/{listTitle}",
        arguments = listOf(
            navArgument("listType")  { type = NavType.StringType },
            navArgument("listTitle") { type = NavType.StringType }
        )
    ) {
        val vm: AnimeListViewModel = hiltViewModel()
        AnimeListScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onBack = { navController.popBackStack() }
        )
    }

}

private fun navigateToDetail(navController: NavHostController, rawAnimeId: String) {
    // The ID is normalized before the blank check, so an input that normalizes to blank causes no
    // navigation at all.
    val animeId = AnimeIdUtils.normalizeAnimeId(rawAnimeId)
    if (animeId.isBlank()) return
    navController.navigate("detail/${Uri.encode(animeId)}")
}

/**
 * Both IDs must survive normalization. If either one is blank the tap is ignored rather than
 * opening a player route with an empty segment.
 */
private fun navigateToPlayer(navController: NavHostController, rawEpisodeId: String, rawAnimeId: String) {
    val episodeId = AnimeIdUtils.normalizeEpisodeId(rawEpisodeId)
    val animeId = AnimeIdUtils.normalizeAnimeId(rawAnimeId)
    if (episodeId.isBlank() || animeId.isBlank()) return
    navController.navigate("player/${Uri.encode(episodeId)}/${Uri.encode(animeId)}")
}

/**
 * Zero and negative counts print "0 MB". Sizes of at least one mebibyte (1,048,576 bytes) show one
 * decimal place, for example 1,572,864 bytes gives "1.5 MB". Smaller sizes show whole kilobytes,
 * for example 512,000 bytes gives "500 KB".
 */
private fun formatUpdateBytes(bytes: Long): String {
    if (bytes <= 0L) return "0 MB"
    val mb = bytes / 1_048_576.0
    return if (mb >= 1.0) {
        "%.1f MB".format(Locale.US, mb)
    } else {
        "%.0f KB".format(Locale.US, bytes / 1024.0)
    }
}
