/*
 * Builds the app's root screen. One navigation controller drives a NavHost whose destinations come
 * from appNavGraph, and the route read from the back stack decides which chrome surrounds it. On a
 * television (detected from uiMode), a slim icon rail sits beside a bordered content panel.
 * Elsewhere the NavHost fills the screen and a bottom bar is drawn over it. Both layouts share the
 * four nav items, the selection rule and the same navigate options. Reaching home fires
 * onReturnedHome, and a back press on home is handed to onRequestExit.
 */
package com.zenveno.app

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.zenveno.app.ui.components.BrandLogoMark
import com.zenveno.app.ui.components.musikeGenreIcon
import com.zenveno.app.ui.components.musikeLibraryIcon
import com.zenveno.app.ui.components.radiusPanel
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.components.topHairline
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.bgGraphite
import com.zenveno.app.ui.theme.fgPrimary
import com.zenveno.app.ui.theme.fgSecondary
import com.zenveno.app.ui.theme.fgTertiary
import com.zenveno.app.ui.theme.hairline
import com.zenveno.app.ui.theme.surface1
import com.zenveno.app.ui.theme.surface2
import com.zenveno.app.ui.theme.surface3
import kotlinx.coroutines.delay

@Composable
fun MainApp(onOpenAppearanceSettings: () -> Unit, onRequestExit: () -> Unit, onVideoPlayed: () -> Unit, onServerSwitched: () -> Unit, onReturnedHome: () -> Unit) {
    val navController = rememberNavController()
    val backStackEntry = navController.currentBackStackEntryAsState()
    // Before the back stack has an entry the route is null, so "home" is assumed; this keeps the
    // exit handler, the home callback and the nav bar active from the first frame.
    val currentRoute = backStackEntry.value?.destination?.route ?: "home"
    val preset = LocalAccentPreset.current
    // Keyed on the route, so the callback runs each time the route becomes "home", including the
    // first composition, and not on every recomposition while it stays there.
    LaunchedEffect(currentRoute) {
        if (currentRoute == "home") onReturnedHome()
    }
    // Enabled only on home; on any other route the back press falls through to the navigation back
    // stack.
    BackHandler(enabled = currentRoute == "home") {
        onRequestExit()
    }
    // Remembered so the list is built once and reused across recompositions. The label doubles as
    // the icon's content description in both layouts.
    val navItems = remember {
        listOf(
            NavigationItem("home", "Home", Icons.Default.Home),
            NavigationItem("schedule", "Jadwal", Icons.Default.DateRange),
            NavigationItem("genres_list", "Genre", musikeGenreIcon),
            NavigationItem("history", "Koleksi", musikeLibraryIcon)
        )
    }

    val configuration = LocalConfiguration.current
    // Only the type bits of uiMode are compared, so night-mode bits don't affect the result. A
    // phone reports UI_MODE_TYPE_NORMAL and takes the mobile branch.
    val isTv = (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
    // The three tab routes must match exactly, while history is a prefix match, so any route
    // starting with "history" still shows the nav. A route such as "player/..." matches neither,
    // so the nav is hidden.
    val showNavigation = currentRoute in listOf("home", "schedule", "genres_list") || currentRoute.startsWith("history")
    // Only the TV layout reads this, to drop the outer padding, the gap and the panel styling
    // around the player.
    val isFullScreenPlayer = currentRoute.startsWith("player/")

    if (isTv) {
        val firstFocusRequester = remember { FocusRequester() }
        // Keyed on Unit, so it runs once when this branch enters composition. requestFocus throws
        // if the requester is not yet attached; that exception is swallowed, and the 150 ms retry
        // gives the rail time to lay out. The requester is attached only to the home item, so when
        // the rail is hidden both attempts fail silently.
        LaunchedEffect(Unit) {
            try { firstFocusRequester.requestFocus() } catch (_: Exception) {}
            // retry once after a short delay
            delay(150)
            try { firstFocusRequester.requestFocus() } catch (_: Exception) {}
        }
        // TV: slim icon rail + bento content area
        Row(modifier = if (isFullScreenPlayer) Modifier.fillMaxSize().background(bgGraphite) else Modifier.fillMaxSize().background(bgGraphite).padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(if (isFullScreenPlayer) 0.dp else 10.dp), verticalAlignment = Alignment.Top) {
            // When the rail is hidden, the content Box is the only child of the Row.
            if (showNavigation) {
                // --- slim icon rail ---
                Column(
                    modifier = Modifier
                        .width(76.dp)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(radiusPanel))
                        .background(surface1, RoundedCornerShape(radiusPanel))
                        .border(1.dp, hairline, RoundedCornerShape(radiusPanel))
                        .padding(horizontal = 10.dp, vertical = 14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // brand mark
                    Box(
                        modifier = Modifier.size(46.dp).clip(RoundedCornerShape(radiusTile)).background(surface2),
                        contentAlignment = Alignment.Center,
                    ) { BrandLogoMark(size = 26.dp) }
                    // This spacer and the one below take equal shares of the leftover height,
                    // which centres the nav group between the brand mark and the settings button.
                    Spacer(Modifier.weight(1f))
                    // nav icons (centered vertically)
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // isSelected repeats the history prefix rule, so Koleksi stays highlighted
                        // on every history route. The remember calls inside this loop stay matched
                        // to their items because the list never changes order or length.
                        navItems.forEach { item ->
                            val isSelected = currentRoute == item.route || (item.route == "history" && currentRoute.startsWith("history"))
                            var isFocused by remember { mutableStateOf(false) }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(54.dp)
                                    .clip(RoundedCornerShape(radiusTile))
                                    .background(if (isFocused) surface3 else if (isSelected) surface2 else Color.Transparent, RoundedCornerShape(radiusTile))
                                    .then(if (isFocused) Modifier.border(2.5.dp, preset.accent, RoundedCornerShape(radiusTile)) else if (isSelected) Modifier.border(1.dp, hairline, RoundedCornerShape(radiusTile)) else Modifier)
                                    .then(if (item.route == "home") Modifier.focusRequester(firstFocusRequester) else Modifier)
                                    .onFocusChanged { isFocused = it.isFocused }
                                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                        // popUpTo the start destination with saveState trims the
                                        // stack to home plus the chosen tab and saves the tab
                                        // being left. launchSingleTop stops a duplicate when the
                                        // current tab is chosen again. restoreState brings back a
                                        // saved stack. Example: home, schedule, then a detail;
                                        // picking Genre pops back to home, saves schedule with its
                                        // detail and pushes genres_list. Picking Jadwal later
                                        // restores schedule with that detail.
                                        navController.navigate(item.route) {
                                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                            launchSingleTop = true
                                            restoreState = true
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                // Focus outranks selection. A focused item gets the accent border
                                // and accent icon, with no underline. A selected item that is not
                                // focused gets the surface2 fill, the hairline border and this
                                // accent underline.
                                if (isSelected && !isFocused) Box(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 3.dp).width(22.dp).height(2.5.dp).clip(RoundedCornerShape(50)).background(preset.accent))
                                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                                    Icon(item.icon, contentDescription = item.label, modifier = Modifier.size(22.dp), tint = if (isFocused) preset.accent else if (isSelected) fgPrimary else fgTertiary)
                                    Spacer(Modifier.height(3.dp))
                                    Text(item.label, color = if (isFocused) fgPrimary else if (isSelected) fgPrimary else fgTertiary, fontSize = 10.sp, fontWeight = if (isFocused || isSelected) FontWeight.Bold else FontWeight.Medium, maxLines = 1)
                                }
                            }
                        }
                    }
                    // The second weighted spacer pushes the settings button to the bottom of the
                    // rail.
                    Spacer(Modifier.weight(1f))
                    // settings pinned to bottom
                    var settingsFocused by remember { mutableStateOf(false) }
                    // Settings is not a route: it has no selected state and only calls
                    // onOpenAppearanceSettings, so the current route and back stack are left as
                    // they are.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .clip(RoundedCornerShape(radiusTile))
                            .background(if (settingsFocused) surface3 else Color.Transparent, RoundedCornerShape(radiusTile))
                            .then(if (settingsFocused) Modifier.border(2.5.dp, preset.accent, RoundedCornerShape(radiusTile)) else Modifier)
                            .onFocusChanged { settingsFocused = it.isFocused }
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onOpenAppearanceSettings() },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The tint follows focus only, because this button is never selected.
                        Icon(Icons.Default.Settings, contentDescription = "Tampilan", modifier = Modifier.size(21.dp), tint = if (settingsFocused) preset.accent else fgTertiary)
                    }
                }
            }
            // --- bento content area ---
            Box(
                modifier = if (isFullScreenPlayer) {
                    // On a player route the rail is hidden (the route fails showNavigation), so
                    // this Box fills the whole Row with no weight, clip or border.
                    Modifier.fillMaxSize()
                } else {
                    // weight(1f) gives the panel all the width the 76 dp rail and the 10 dp gap
                    // leave free.
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(radiusPanel))
                        .background(surface1, RoundedCornerShape(radiusPanel))
                        .border(1.dp, hairline, RoundedCornerShape(radiusPanel))
                },
                contentAlignment = Alignment.TopStart,
            ) {
                // Both layouts use the same fade timings: 220 ms in and 180 ms out, for forward
                // and pop alike. The "home" start destination must agree with the fallback in
                // currentRoute and with the route checks above.
                NavHost(navController = navController, startDestination = "home", modifier = Modifier.fillMaxSize(), enterTransition = { fadeIn(animationSpec = tween(220)) }, exitTransition = { fadeOut(animationSpec = tween(180)) }, popEnterTransition = { fadeIn(animationSpec = tween(220)) }, popExitTransition = { fadeOut(animationSpec = tween(180)) }) {
                    // appNavGraph is given the controller and the playback and server-switch
                    // callbacks; the destinations themselves come from there.
                    appNavGraph(navController, onVideoPlayed, onServerSwitched)
                }
            }
        }
    } else {
        // mobile: edge-to-edge (no status-bar reservation) + bottom nav
        Box(modifier = Modifier.fillMaxSize().background(bgGraphite), contentAlignment = Alignment.TopStart) {
            // The NavHost is drawn first, so the bar drawn after it in the same Box overlays the
            // bottom of the content; the content gets no padding for the bar here.
            NavHost(navController = navController, startDestination = "home", modifier = Modifier.fillMaxSize(), enterTransition = { fadeIn(animationSpec = tween(220)) }, exitTransition = { fadeOut(animationSpec = tween(180)) }, popEnterTransition = { fadeIn(animationSpec = tween(220)) }, popExitTransition = { fadeOut(animationSpec = tween(180)) }) {
                appNavGraph(navController, onVideoPlayed, onServerSwitched)
            }
            // This uses the same rule as the TV rail, so detail and player routes get the full
            // screen with no bar.
            if (showNavigation) {
                // The 0.96 alpha lets content show faintly through. navigationBarsPadding lifts
                // the 60 dp row above the system navigation bar, while the background still
                // extends beneath it.
                Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(surface1.copy(alpha = 0.96f)).topHairline(hairline).navigationBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(modifier = Modifier.fillMaxWidth().height(60.dp).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                        navItems.forEach { item ->
                            val isSelected = currentRoute == item.route || (item.route == "history" && currentRoute.startsWith("history"))
                            // Each item animates its icon and label colours separately over 180
                            // ms, so the old tab and the new tab cross-fade together when the
                            // route changes.
                            val tint = animateColorAsState(if (isSelected) fgPrimary else fgTertiary, tween(180), label = "mobileNavTint")
                            val labelTint = animateColorAsState(if (isSelected) fgPrimary else fgSecondary.copy(alpha = 0.72f), tween(180), label = "mobileNavLabel")
                            Box(
                                modifier = Modifier.weight(1f).fillMaxHeight().clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                    // Unlike the TV rail, a tap on the tab that is already
                                    // selected does nothing here, so it never re-runs navigate or
                                    // the pop and restore steps.
                                    if (!isSelected) {
                                        navController.navigate(item.route) {
                                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                            launchSingleTop = true
                                            restoreState = true
                                        }
                                    }
                                },
                                contentAlignment = Alignment.Center
                            ) {
                                // The indicator hugs the top edge of the item, so only its bottom
                                // corners are rounded.
                                if (isSelected) Box(modifier = Modifier.align(Alignment.TopCenter).width(28.dp).height(2.5.dp).clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 4.dp, bottomStart = 4.dp)).background(preset.accent))
                                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                                    Icon(item.icon, contentDescription = item.label, modifier = Modifier.size(22.dp), tint = tint.value)
                                    Spacer(Modifier.height(3.dp))
                                    Text(item.label, color = labelTint.value, fontSize = 10.sp, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium, maxLines = 1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
