/*
 * Shows search results as a full-size lazy column, one SearchResultCard per item in list order.
 * Each card's click lambda captures its own item, so the handler learns which result was tapped
 * without any selection state.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.util.AnimeIdUtils

/** Renders the search results as a vertical list. */
private class AnimeListSection(
    private val results: List<SearchItem>,
    private val onAnimeClick: (String) -> Unit,
) {
    /** Clicking a result passes its normalized anime id on. */
    @Composable
    operator fun invoke() {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(space = 12.dp),
        ) {
            // Only the rows in view are composed from results by index. An empty list gives an
            // empty column with no placeholder.
            items(
                count = results.size,
            ) { index ->
                val anime: SearchItem = results[index]
                SearchResultCard(
                    anime,
                    { onAnimeClick(AnimeIdUtils.normalizeAnimeId(anime.id)) },
                )
            }
        }
    }
}
