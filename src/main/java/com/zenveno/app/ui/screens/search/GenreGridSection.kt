/*
 * Lays out a successful genres state as a lazy grid with exactly two columns, one card per genre.
 * Each card gets its own click lambda that captures that genre and reports its id first and its
 * name second to the caller's handler. The section keeps no state of its own and only reads the
 * list it was built with.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenveno.app.data.model.GenreItem

/** Renders the loaded genres as a two-column grid. */
private class GenreGridSection(
    private val state: GenresUiState.Success,
    private val onGenreClick: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        LazyVerticalGrid(
            columns = GridCells.Fixed(count = 2),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(space = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(space = 10.dp),
        ) {
            // Cells are made by index into state.genres and fill rows left to right, so five
            // genres give three rows, the last holding one card.
            items(
                count = state.genres.size,
            ) { index ->
                val genre: GenreItem = state.genres[index]
                GenreGridCard(
                    genre,
                    { onGenreClick(genre.id, genre.genreName) }
                )
            }
        }
    }
}
