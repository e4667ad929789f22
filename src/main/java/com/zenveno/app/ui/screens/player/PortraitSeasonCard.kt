/*
 * One related season in the player's drawer: a portrait poster card labelled with the season's
 * short label, the current season marked live.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.ui.components.AnimeGridCard

@Composable
internal fun PortraitSeasonCard(season: RelatedSeasonItem, onClick: () -> Unit) {
    AnimeGridCard(
        title = season.title,
        posterUrl = season.thumb,
        episodeLabel = season.shortLabel,
        showLiveDot = season.isCurrent,
        onClick = onClick,
        modifier = Modifier.width(110.dp),
    )
}
