/*
 * Renders a list of anime items as a fixed-column vertical grid. isTV sets the column count and
 * the card style, and the caller supplies the side padding. Tapping a card passes that item's id
 * to onAnimeClick.
 */
package com.zenveno.app.ui.screens.genre

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenveno.app.data.model.AnimeListItem

internal class GenreScreenGridContent(
    private val isTV: Boolean,
    private val horizontalPadding: Dp,
    private val list: List<AnimeListItem>,
    private val onAnimeClick: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        // TV shows five columns, phones two
        val columns = if (isTV) GridCells.Fixed(5) else GridCells.Fixed(2)
        LazyVerticalGrid(
            columns = columns,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = horizontalPadding,
                top = 6.dp,
                end = horizontalPadding,
                bottom = 28.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keys come from item ids, so ids must be unique within list or the grid throws;
            // stable keys also keep each card's state with its item when the list changes.
            items(list.size, key = { index -> list[index].id }) { index ->
                val item = list[index]
                GenreAnimeCard(anime = item, isTV = isTV, onClick = { onAnimeClick(item.id) })
            }
        }
    }
}
