/*
 * Shows a weekly release schedule from ScheduleViewModel.scheduleState. While loading it shows a
 * shimmer skeleton, on error an error state whose retry calls fetchSchedule, and on success a row
 * of day tabs above a grid of ScheduleMiniBannerCard tiles for the selected day. The top bar's
 * refresh button also calls fetchSchedule, so both reload paths go through the view model and come
 * back as new state. The selected tab index lives in local Compose state and is reset whenever a
 * new schedule list arrives. A TV check on the UI mode changes padding, colours, card heights and
 * column counts throughout.
 */
package com.zenveno.app.ui.screens.schedule

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zenveno.app.data.model.ScheduleAnimeItem
import com.zenveno.app.ui.components.MonoBadge
import com.zenveno.app.ui.components.MusikeEmptyState
import com.zenveno.app.ui.components.MusikeErrorState
import com.zenveno.app.ui.components.ShimmerBox
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import java.util.Calendar

/**
 * Reads the view model's state flow as Compose state, so each new ScheduleUiState emission
 * recomposes the body; onAnimeClick receives the id of the tapped card's item.
 */
@Composable
fun ScheduleScreen(viewModel: ScheduleViewModel, onAnimeClick: (String) -> Unit, modifier: Modifier = Modifier) {
    val uiState by viewModel.scheduleState.collectAsState()
    val preset = LocalAccentPreset.current
    val configuration = LocalConfiguration.current
    // Masks uiMode down to its type bits before comparing, so night-mode flags in the same field
    // do not affect the result; only UI_MODE_TYPE_TELEVISION counts as TV.
    val isTV = (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
    val pageBg = if (isTV) Surface1 else BgGraphite
    // Shared horizontal inset for the top bar, day tabs, header row, grid and skeleton, so their
    // left edges line up: 20 dp on TV, 16 dp otherwise.
    val pad = if (isTV) 20.dp else 16.dp

    // The top bar adds status-bar padding only off TV, and it paints pageBg itself so the bar
    // matches the page colour behind the inset.
    Scaffold(
        modifier = modifier,
        containerColor = pageBg,
        topBar = {
            val isRefreshFocused = remember { mutableStateOf(false) }
            val statusBarPadding = if (isTV) Modifier else Modifier.statusBarsPadding()
            Row(
                modifier = Modifier.fillMaxWidth().background(pageBg).then(statusBarPadding)
                    .padding(horizontal = pad, vertical = if (isTV) 14.dp else 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Jadwal Rilis", color = FgPrimary, fontSize = if (isTV) 24.sp else 22.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.5).sp)
                // The isRefreshFocused focus flag is set by onFocusChanged and drives both the surface highlight
                // and the icon tint, so a remote or D-pad user can see when the refresh button is
                // focused. A click reloads through the same fetchSchedule call as the error retry.
                Box(
                    modifier = Modifier.size(38.dp)
                        .musikeSurface(CircleShape, isRefreshFocused.value, preset.accent, Surface2)
                        .onFocusChanged { isRefreshFocused.value = it.isFocused }
                        .clickable { viewModel.fetchSchedule(forceRefresh = true) },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Refresh, "Muat Ulang Jadwal", modifier = Modifier.size(18.dp),
                        tint = if (isRefreshFocused.value) preset.accent else FgSecondary)
                }
            }
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().background(pageBg).padding(paddingValues)) {
            // Any state other than the three handled here renders nothing inside the padded box.
            when (val s = uiState) {
                is ScheduleUiState.Loading -> ScheduleShimmerSkeleton(isTV, pad)
                is ScheduleUiState.Error -> MusikeErrorState(s.message, { viewModel.fetchSchedule(forceRefresh = true) }, Modifier.fillMaxSize())
                is ScheduleUiState.Success -> {
                    val schedule = s.schedule
                    // An empty list is handled here, before any indexing, so the schedule.first()
                    // fallback further down always has an element to return.
                    if (schedule.isEmpty()) {
                        MusikeEmptyState("Jadwal rilis belum tersedia", icon = Icons.Default.DateRange, modifier = Modifier.fillMaxSize())
                    } else {
                        // Remembered with no key, so the weekday name is computed once when this
                        // branch first composes and then reused for the tab colours, the default
                        // tab and the header label.
                        val today = remember {
                            when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                                Calendar.MONDAY -> "Senin"; Calendar.TUESDAY -> "Selasa"; Calendar.WEDNESDAY -> "Rabu"
                                Calendar.THURSDAY -> "Kamis"; Calendar.FRIDAY -> "Jumat"; Calendar.SATURDAY -> "Sabtu"
                                Calendar.SUNDAY -> "Minggu"; else -> ""
                            }
                        }
                        // Preselect today's entry, falling back to the first day
                        val defaultIdx = remember(schedule) { schedule.indexOfFirst { it.day.contains(today, ignoreCase = true) }.coerceAtLeast(0) }
                        // Keyed on the schedule list, so a reload that yields a new list discards
                        // the user's tab choice and starts again from defaultIdx; tab clicks only
                        // write intValue.
                        val selectedDayIndex = remember(schedule) { mutableIntStateOf(defaultIdx) }
                        // getOrElse guards against an index past the end. For example, index 9 on
                        // a 7-day list falls back to the first day instead of throwing.
                        val activeDay = schedule.getOrElse(selectedDayIndex.intValue) { schedule.first() }
                        // Drop duplicate entries with the same id
                        val animeItems = remember(activeDay.animeList) { activeDay.animeList.distinctBy { it.id } }

                        // animeItems is keyed on the active day's list, so switching tabs
                        // recomputes the distinctBy pass and unchanged recompositions reuse it.
                        Column(modifier = Modifier.fillMaxSize()) {
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(horizontal = pad, vertical = 6.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // The tabs iterate the same list as schedule, so a tab's index is
                                // a valid selectedDayIndex. Clicking a tab writes the index, which
                                // recomposes activeDay, the header and the grid.
                                itemsIndexed(s.schedule) { index, day ->
                                    val isSelected = index == selectedDayIndex.intValue
                                    // The same case-insensitive contains match as defaultIdx, so
                                    // the tab picked by default and the tab tinted as today agree.
                                    val isToday = day.day.contains(today, ignoreCase = true)
                                    Box(
                                        modifier = Modifier
                                            .height(34.dp)
                                            .clip(CircleShape)
                                            .background(if (isSelected) preset.accent else Surface2)
                                            .clickable { selectedDayIndex.intValue = index }
                                            .padding(horizontal = 14.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Selection takes priority over today. A selected tab gets
                                        // dark text on the accent fill, and an unselected today
                                        // tab gets accent text on Surface2.
                                        Text(
                                            day.day,
                                            color = if (isSelected) BgGraphite else if (isToday) preset.accent else FgSecondary,
                                            fontSize = 13.sp, fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }

                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = pad, vertical = 10.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    Text(activeDay.day, color = FgPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                    // The count uses the deduplicated list, so it can be lower
                                    // than the raw animeList size when ids repeat.
                                    MonoBadge("${animeItems.size} anime")
                                }
                                // The "HARI INI" label appears only when the day currently shown
                                // matches today, not whenever today exists in the schedule.
                                if (activeDay.day.contains(today, ignoreCase = true)) {
                                    Text("HARI INI", style = MonoTextStyle.copy(color = preset.accent, fontSize = 10.sp, fontWeight = FontWeight.Bold))
                                }
                            }

                            // A day with no items, or only duplicates of one id, still shows its
                            // tab and header; only the grid area is replaced by the empty state.
                            if (animeItems.isEmpty()) {
                                MusikeEmptyState("Tidak ada rilis hari ${activeDay.day}", icon = Icons.Default.DateRange, modifier = Modifier.fillMaxSize())
                            } else {
                                // Four fixed columns on TV and two otherwise. Bottom padding is 92
                                // dp off TV versus 24 dp on TV, leaving extra scroll room under
                                // the last row.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(if (isTV) 4 else 2),
                                    modifier = Modifier.fillMaxSize(),
                                    contentPadding = PaddingValues(start = pad, end = pad, top = 2.dp, bottom = if (isTV) 24.dp else 92.dp),
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    // Each card passes only the item's id to onAnimeClick.
                                    items(animeItems) { anime ->
                                        ScheduleMiniBannerCard(anime, isTV, onClick = { onAnimeClick(anime.id) })
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }
}

/**
 * Mimics the loaded layout: five pill placeholders stand in for day tabs, then four rows of tiles
 * whose column count and heights (4 × 132 dp on TV, 2 × 112 dp otherwise) match the real grid and
 * cards.
 */
@Composable
private fun ScheduleShimmerSkeleton(isTV: Boolean, pad: Dp) {
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = pad, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            repeat(5) { ShimmerBox(modifier = Modifier.width(68.dp).height(34.dp), shape = CircleShape) }
        }
        val colCount = if (isTV) 4 else 2
        repeat(4) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // weight(1f) splits each row evenly after the 10 dp gaps. For example, with two
                // columns each tile gets half of the remaining width.
                repeat(colCount) { ShimmerBox(modifier = Modifier.weight(1f).height(if (isTV) 132.dp else 112.dp), shape = RoundedCornerShape(radiusTile)) }
            }
        }
    }
}

/**
 * A card's focus flag drives its border and title colour, giving TV users a visible focus ring.
 * Height follows the same 132/112 dp split as the skeleton.
 */
@Composable
fun ScheduleMiniBannerCard(anime: ScheduleAnimeItem, isTV: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val preset = LocalAccentPreset.current
    val isFocused = remember { mutableStateOf(false) }
    val outerShape = RoundedCornerShape(radiusTile)
    val cardHeight = if (isTV) 132.dp else 112.dp
    // Focused cards get a 2.5 dp accent border, and unfocused ones a 1 dp Hairline border.
    val borderWidth = if (isFocused.value) 2.5.dp else 1.dp
    val borderColor = if (isFocused.value) preset.accent else Hairline

    // clip comes first so the image and scrim are cut to the rounded shape. onFocusChanged is
    // placed before clickable so it observes the clickable's focus.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(cardHeight)
            .clip(outerShape)
            .background(Surface2, outerShape)
            .border(borderWidth, borderColor, outerShape)
            .onFocusChanged { isFocused.value = it.isFocused }
            .clickable(onClick = onClick)
    ) {
        // A null or blank thumb shows a dimmed calendar icon on Surface2 instead of attempting an
        // image load.
        if (!anime.thumb.isNullOrBlank()) {
            AsyncImage(model = anime.thumb, contentDescription = anime.animeName, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Box(modifier = Modifier.fillMaxSize().background(Surface2), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.DateRange, null, Modifier.size(34.dp), tint = FgTertiary.copy(alpha = 0.4f))
            }
        }
        // The gradient runs from transparent at the top to 94% graphite at the bottom, darkening
        // the area where the title is drawn over the image.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(listOf(
                    Color.Transparent,
                    BgGraphite.copy(alpha = 0.45f),
                    BgGraphite.copy(alpha = 0.94f)
                ))
            )
        )
        // The badge shows when there is an episode text or isUpdated is true; a null isUpdated
        // counts as false. Its label is the episode, or "Update" when episode is null or blank,
        // and the third argument marks updated items.
        if (!anime.episode.isNullOrBlank() || anime.isUpdated == true) {
            MonoBadge(
                anime.episode?.ifBlank { null } ?: "Update",
                Modifier.align(Alignment.TopEnd).padding(7.dp),
                anime.isUpdated == true
            )
        }
        // The title sits at the bottom-left over the darkest part of the scrim, capped at two
        // ellipsised lines, and switches to the accent colour while the card is focused.
        Column(modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(10.dp)) {
            Text(
                anime.animeName,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
                color = if (isFocused.value) preset.accent else FgPrimary,
                fontSize = 12.sp, fontWeight = FontWeight.Bold, lineHeight = 16.sp
            )
        }
    }
}
