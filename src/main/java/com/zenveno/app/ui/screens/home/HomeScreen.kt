/*
 * The home screen: a greeting, an inline search box with its results, the server picker and the
 * appearance-settings entry, then the featured spotlight, continue-watching, ongoing and completed
 * rows loaded by HomeViewModel.
 */
package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenveno.app.ui.components.MusikeErrorState
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.LocalIsTV
import com.zenveno.app.ui.theme.LocalOpenAppearanceSettings
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgTertiary
import java.util.Calendar

/**
 * Collects six StateFlows from the view model. While the query is not blank, search content takes
 * the place of the home rows. Each home row gets a remembered HomeRowNavHandle. The handles of the
 * rows actually shown are gathered in order and passed to every section, together with the list
 * state, the outer BoxScope and a coroutine scope.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel = hiltViewModel(),
    onAnimeClick: (String) -> Unit,
    onEpisodeClick: (String, String) -> Unit,
    onSeeAllClick: (String, String) -> Unit,
    onHistoryClick: () -> Unit,
    onServerSwitched: () -> Unit,
) {
    val isTV = LocalIsTV.current
    val accent = LocalAccentPreset.current
    // This padding is shared by the search row, the greeting and every section.
    val horizontalPadding = if (isTV) 20.dp else 16.dp
    val homeState = viewModel.homeState.collectAsState()
    val searchState = viewModel.searchState.collectAsState()
    val searchQuery = viewModel.searchQuery.collectAsState()
    val activeSource = viewModel.activeSource.collectAsState()
    val availableServers = viewModel.availableServers.collectAsState()
    val continueWatchingList = viewModel.continueWatchingList.collectAsState()
    val isSearchFocused = remember { mutableStateOf(false) }
    val isSearchEditing = remember { mutableStateOf(false) }
    val showDropdown = remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val homeListState = rememberLazyListState()
    val homeScope = rememberCoroutineScope()
    val openAppearanceSettings = OpenAppearanceSettingsAction(LocalOpenAppearanceSettings.current)
    // viewModel and onServerSwitched are the keys, so the handler is rebuilt only when they
    // change. activeSource is passed as the State object rather than its value.
    val onSelectSource = remember(viewModel, onServerSwitched) {
        ServerSourceChangedHandler(viewModel, onServerSwitched, activeSource)
    }
    // There are no remember keys, so the greeting is fixed when the screen enters composition and
    // does not change as the hour passes. Hours 4 to 10 give pagi, 11 to 14 siang, and 15 to 17
    // sore. Every other hour gives malam; for example, hour 3 and hour 20 both do.
    val greeting = remember {
        when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            in 4..10 -> "Selamat pagi"
            in 11..14 -> "Selamat siang"
            in 15..17 -> "Selamat sore"
            else -> "Selamat malam"
        }
    }

    // The pointerInput key is Unit, so the tap handler is installed once. isTV is checked inside
    // the block, so on TV the block does nothing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { if (!isTV) dismissKeyboardOnTap(keyboardController, focusManager) }
    ) {
        // Keeps the BoxScope in a local so the sections inside the LazyColumn, which have their
        // own scope, can still use it.
        val thisBox = this
        Column(modifier = Modifier.fillMaxSize()) {
            // Search box with the server picker and the appearance-settings entry beside it.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(FgTertiary.copy(alpha = 0.12f), RoundedCornerShape(20.dp))
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // On TV, once editing starts, the field is swapped for an AndroidView whose
                    // factory gets the colours as ARGB ints, because a platform view takes Android
                    // colour ints rather than Compose Colors.
                    if (isTV && isSearchEditing.value) {
                        AndroidView(
                            factory = SearchEditTextFactory(
                                FgPrimary.toArgb(), FgTertiary.toArgb(), searchQuery, viewModel, isSearchEditing,
                            ),
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        // Edits go to SearchQueryInputHandler. On TV the field is read-only and
                        // only shows the query. Every IME action goes to
                        // KeyboardDoneActionHandler.
                        BasicTextField(
                            value = searchQuery.value,
                            onValueChange = SearchQueryInputHandler(viewModel),
                            singleLine = true,
                            readOnly = isTV,
                            textStyle = TextStyle(color = FgPrimary, fontSize = 13.sp),
                            cursorBrush = SolidColor(accent.accent),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onAny = KeyboardDoneActionHandler(keyboardController, focusManager)),
                            modifier = Modifier
                                .fillMaxSize()
                                .onFocusChanged(SearchFocusChangedHandler(isSearchFocused)),
                            decorationBox = { innerTextField ->
                                HomeSearchInnerTextField(
                                    accent, isSearchFocused, searchQuery, viewModel,
                                    keyboardController, focusManager, innerTextField,
                                )
                            },
                        )
                        // This Box comes after the field, so it is drawn on top at the same size.
                        // It takes the focus and the clicks, and SearchEditingStartedAction
                        // receives the editing flag.
                        if (isTV) {
                            // On TV the field is a button that opens the native inline editor.
                            Box(
                                Modifier
                                    .fillMaxSize()
                                    .onFocusChanged(SearchFocusStateHandler(isSearchFocused))
                                    .clickable(onClick = SearchEditingStartedAction(isSearchEditing))
                            )
                        }
                    }
                }
                Spacer(Modifier.width(8.dp))
                Box {
                    // The label is the server whose id matches activeSource. It falls back to
                    // "Server" when none matches or the list is empty.
                    TextButton(onClick = { showDropdown.value = true }) {
                        Text(
                            availableServers.value.firstOrNull { it.id == activeSource.value }?.label ?: "Server",
                            color = FgPrimary,
                        )
                    }
                    // Every available server becomes an item. ServerOptionClick receives the
                    // selection handler, that server's id and the dropdown flag.
                    DropdownMenu(expanded = showDropdown.value, onDismissRequest = { showDropdown.value = false }) {
                        availableServers.value.forEach { server ->
                            DropdownMenuItem(
                                text = { Text(server.label) },
                                onClick = ServerOptionClick(onSelectSource, server.id, showDropdown),
                            )
                        }
                    }
                }
                TextButton(onClick = onHistoryClick) { Text("Riwayat", color = FgPrimary) }
                TextButton(onClick = openAppearanceSettings) { Text("Tampilan", color = FgPrimary) }
            }

            // Whitespace-only queries count as blank, so the home rows stay visible for them.
            if (searchQuery.value.isNotBlank()) {
                // Any search state other than Success or Error shows the spinner.
                // SearchResultsContent is built and then invoked right away.
                when (val search = searchState.value) {
                    is SearchUiState.Success -> SearchResultsContent(isTV, search.results, onAnimeClick)()
                    is SearchUiState.Error -> MusikeErrorState(
                        message = search.message,
                        onRetry = RetrySearchAction(viewModel),
                        modifier = Modifier.fillMaxSize(),
                    )
                    else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = accent.accent)
                    }
                }
            } else {
                // Exactly one of the three home states is drawn; the loading spinner uses the
                // accent colour, as the search spinner does.
                when (val state = homeState.value) {
                    is HomeUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = accent.accent)
                    }
                    is HomeUiState.Error -> MusikeErrorState(
                        message = state.message,
                        onRetry = HomeRetryFetchAction(viewModel),
                        modifier = Modifier.fillMaxSize(),
                    )
                    is HomeUiState.Success -> {
                        val home = state.data.home
                        // When featured is null or empty, the banner uses the first five ongoing
                        // items instead; take returns all of them when there are fewer than five.
                        // If both lists are empty, there is no banner.
                        val featuredItems = home.featured.orEmpty().ifEmpty { home.ongoing.take(5) }
                        // The handles are remembered with no keys, so each row's LazyListState,
                        // and with it its scroll position, survives recomposition. The hero handle
                        // has no list state.
                        val heroHandle = remember { HomeRowNavHandle("hero") }
                        val continueHandle = remember { HomeRowNavHandle("continue", androidx.compose.foundation.lazy.LazyListState()) }
                        val ongoingHandle = remember { HomeRowNavHandle("ongoing", androidx.compose.foundation.lazy.LazyListState()) }
                        val completeHandle = remember { HomeRowNavHandle("complete", androidx.compose.foundation.lazy.LazyListState()) }
                        // The order is hero, continue, ongoing, complete, with empty rows skipped.
                        // For example, with no continue-watching items this gives hero, ongoing,
                        // complete. The conditions match the item blocks below, so this list lines
                        // up with the rows that are drawn.
                        val visibleRows = listOfNotNull(
                            heroHandle.takeIf { featuredItems.isNotEmpty() },
                            continueHandle.takeIf { continueWatchingList.value.isNotEmpty() },
                            ongoingHandle.takeIf { home.ongoing.isNotEmpty() },
                            completeHandle.takeIf { home.complete.isNotEmpty() },
                        )
                        // Bottom padding is 24 dp on TV and 92 dp on phones.
                        LazyColumn(
                            state = homeListState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = if (isTV) 24.dp else 92.dp),
                        ) {
                            // The greeting is always the first item, whatever rows follow.
                            item { GreetingHeader(horizontalPadding, greeting) }
                            if (featuredItems.isNotEmpty()) {
                                item {
                                    // with makes the section object the receiver, so Content, a
                                    // member of that object, composes the row inside this lazy
                                    // item.
                                    with(FeaturedSpotlightItem(featuredItems, isTV, onAnimeClick, heroHandle, horizontalPadding, visibleRows, homeListState, thisBox, homeScope)) { Content() }
                                }
                            }
                            if (continueWatchingList.value.isNotEmpty()) {
                                item {
                                    with(ContinueWatchingItem(continueHandle, horizontalPadding, isTV, onEpisodeClick, continueWatchingList, visibleRows, homeListState, thisBox, homeScope, viewModel)) { Content() }
                                }
                            }
                            if (home.ongoing.isNotEmpty()) {
                                item {
                                    with(OngoingRowSection(ongoingHandle, home.ongoing, isTV, horizontalPadding, onSeeAllClick, visibleRows, homeListState, thisBox, homeScope, onAnimeClick)) { Content() }
                                }
                            }
                            if (home.complete.isNotEmpty()) {
                                item {
                                    with(CompleteRowItem(completeHandle, home.complete, isTV, horizontalPadding, onSeeAllClick, visibleRows, homeListState, thisBox, homeScope, onAnimeClick)) { Content() }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
