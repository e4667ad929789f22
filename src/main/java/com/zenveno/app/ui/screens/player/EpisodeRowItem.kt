/*
 * Draws one row of an episode grid as equal-width cells, each labelled with the number taken from
 * its episode title. A cell is active when its normalized id equals the normalized id in
 * episodeIdState. Each cell keeps its own remembered focus flag, handed to EpisodeFocusListener,
 * and that flag together with the active state picks the cell's colours. Clicks go to EpisodeSelectAction
 * with the viewModel and the episode.
 */
package com.zenveno.app.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenveno.app.data.model.EpisodeItem
import com.zenveno.app.ui.screens.detail.extractEpisodeNumber
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.util.AnimeIdUtils

/** One row of episode number cells; the current episode is highlighted. */
class EpisodeRowItem(
    private val rowEpisodes: List<EpisodeItem>,
    private val preset: AccentPreset,
    private val episodeIdState: State<String>,
    private val viewModel: PlayerViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The remembered focus flag belongs to the cell's position in this loop, so if
            // rowEpisodes changes order, each flag stays with its slot rather than with its
            // episode.
            rowEpisodes.forEach { ep ->
                val isActive = AnimeIdUtils.normalizeEpisodeId(ep.id) ==
                    AnimeIdUtils.normalizeEpisodeId(episodeIdState.value)
                val focused = remember { mutableStateOf(false) }
                val shape = RoundedCornerShape(10.dp)
                // Background is accent when active, otherwise Surface3 when focused and Surface2
                // when not. The border is 2 dp when focused and 1 dp otherwise. For example, an
                // active cell without focus gets an accent fill with a transparent 1 dp border.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(38.dp)
                        .clip(shape)
                        .background(
                            color = if (isActive) preset.accent
                                else if (isFocused(focused)) Surface3 else Surface2,
                            shape = shape,
                        )
                        .border(
                            width = if (isFocused(focused)) 2.dp else 1.dp,
                            color = if (isFocused(focused) && isActive) Color.White
                                else if (isFocused(focused)) preset.accent
                                else if (isActive) Color.Transparent else Hairline,
                            shape = shape,
                        )
                        .onFocusChanged(EpisodeFocusListener(focused))
                        .clickable(onClick = EpisodeSelectAction(viewModel::selectEpisode, ep)),
                    contentAlignment = Alignment.Center,
                ) {
                    // On an active cell the label uses onAccent, so it stays readable on the
                    // accent fill.
                    Text(
                        text = extractEpisodeNumber(ep.title),
                        style = MonoTextStyle.copy(
                            color = if (isActive) preset.onAccent else FgPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                }
            }
            // Pad out partial rows so their cells keep the same width
            // as the cells of a full row of six.
            val padding = 6 - rowEpisodes.size
            // With 4 episodes, padding is 2, giving six weight-1 slots in total. With more than
            // six episodes, padding is negative and no spacer is added, so the cells just shrink.
            if (padding > 0) {
                repeat(padding) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
        // Adds 8 dp of space after the row of cells.
        Spacer(Modifier.height(8.dp))
    }

    companion object {
        /**
         * Reads the cell's focus flag. Reading it inside composition makes the cell recompose when
         * the flag changes.
         */
        private fun isFocused(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        /**
         * Writes the focus flag. It is internal so other code in the module can set it from focus
         * events.
         */
        internal fun setFocused(state: MutableState<Boolean>, focused: Boolean) {
            state.value = focused
        }
    }
}
