/*
 * Shows search results as a scrolling list sized for TV or phone. A header built from the whole
 * result list comes first, then one card per result. Clicking a card passes that result's id to
 * the supplied callback.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.ui.screens.search.SearchResultCard

internal class SearchResultsContent(
    private val isTV: Boolean,
    private val results: List<SearchItem>,
    private val onAnimeClick: (String) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Side padding is 20 dp on TV and 16 dp otherwise. Bottom padding is 24 dp on TV and 92 dp
        // otherwise.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = if (isTV) 20.dp else 16.dp,
                top = 8.dp,
                end = if (isTV) 20.dp else 16.dp,
                bottom = if (isTV) 24.dp else 92.dp
            ),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The header is a lazy item, so it scrolls away with the cards.
            item {
                SearchResultsHeader(results = results)
            }

            // Each card is keyed by its result's id, so ids must be unique; LazyColumn throws on
            // duplicate keys.
            items(results, key = { it.id }) { result ->
                SearchResultCard(
                    item = result,
                    onClick = { onAnimeClick(result.id) }
                )
            }
        }
    }
}
