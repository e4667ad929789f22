/*
 * Renders the anime list as a fixed-column vertical grid: five columns on TV, two on phones, with
 * the caller's side padding. Tapping a card passes that item's id to onClick.
 */
package com.zenveno.app.ui.screens.animelist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenveno.app.data.model.AnimeListItem

@Composable
internal fun AnimeListGridContent(
    isTvMode: Boolean,
    horizontalPadding: Dp,
    list: List<AnimeListItem>,
    onClick: (String) -> Unit,
) {
    LazyVerticalGrid(
        columns               = GridCells.Fixed(if (isTvMode) 5 else 2),
        modifier              = Modifier.fillMaxSize(),
        contentPadding        = PaddingValues(start = horizontalPadding, top = 6.dp, end = horizontalPadding, bottom = 28.dp),
        verticalArrangement   = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        items(list, key = { it.id }) { anime ->
            ListAnimeCard(anime = anime, isTV = isTvMode, onClick = { onClick(anime.id) })
        }
    }
}
