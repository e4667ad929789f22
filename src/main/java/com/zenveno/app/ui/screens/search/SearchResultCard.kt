/*
 * One search result as a poster card.
 */
package com.zenveno.app.ui.screens.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.ui.components.AnimeGridCard

/**
 * The status text takes the episode label slot and the live dot is always off; the caller's
 * modifier sets the card's size.
 */
@Composable
internal fun SearchResultCard(item: SearchItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    AnimeGridCard(
        title = item.title,
        posterUrl = item.thumb,
        episodeLabel = item.status,
        showLiveDot = false,
        onClick = onClick,
        modifier = modifier,
    )
}
