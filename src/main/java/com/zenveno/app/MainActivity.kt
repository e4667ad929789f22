/*
 * Renders the blocking gate screen shown when the service is off for maintenance or a mandatory
 * update is required. RemoteGateScreen takes all of its data and callbacks from the caller and
 * keeps no state of its own beyond a focus requester. The UpdateUiState value drives the middle of
 * the panel: a progress bar with a byte label while downloading, or red text on error. It also
 * decides which action button appears: Cancel while downloading, otherwise Update or Install, or
 * Retry when no update action exists. Exit is always shown.
 */
package com.zenveno.app

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.zenveno.app.ui.MainViewModel
import com.zenveno.app.ui.UpdateUiState
import com.zenveno.app.ui.components.AccentPillButton
import com.zenveno.app.ui.components.AppearanceSettingsDialog
import com.zenveno.app.ui.components.BrandLogoMark
import com.zenveno.app.ui.components.ExitConfirmationDialogContent
import com.zenveno.app.ui.components.IslandPanel
import com.zenveno.app.ui.components.TonalPillButton
import com.zenveno.app.ui.components.TraktirKopiDialog
import com.zenveno.app.ui.components.musikeGenreIcon
import com.zenveno.app.ui.components.musikeLibraryIcon
import com.zenveno.app.ui.components.radiusPanel
import com.zenveno.app.ui.components.radiusTile
import com.zenveno.app.ui.components.topHairline
import com.zenveno.app.ui.screens.animelist.AnimeListScreen
import com.zenveno.app.ui.screens.animelist.AnimeListViewModel
import com.zenveno.app.ui.screens.detail.DetailScreen
import com.zenveno.app.ui.screens.detail.DetailViewModel
import com.zenveno.app.ui.screens.genre.GenreScreen
import com.zenveno.app.ui.screens.genre.GenreViewModel
import com.zenveno.app.ui.screens.genrelist.GenreListScreen
import com.zenveno.app.ui.screens.genrelist.GenreListViewModel
import com.zenveno.app.ui.screens.history.HistoryScreen
import com.zenveno.app.ui.screens.history.HistoryViewModel
import com.zenveno.app.ui.screens.home.HomeScreen
import com.zenveno.app.ui.screens.home.HomeViewModel
import com.zenveno.app.ui.screens.player.PlayerScreen
import com.zenveno.app.ui.screens.player.PlayerViewModel
import com.zenveno.app.ui.screens.schedule.ScheduleScreen
import com.zenveno.app.ui.screens.schedule.ScheduleViewModel
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.ui.theme.ZenveNoTheme
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.util.AnimeIdUtils
import com.zenveno.app.util.InAppUpdater
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.File
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.delay

/** One destination of the TV rail and the bottom bar; the label is also the icon's description. */
private data class NavigationItem(val route: String, val label: String, val icon: ImageVector)

/**
 * The activity Android starts. It takes its Hilt component from ZenveNoApp, is injected before
 * onCreate goes on, and hands view models Hilt's factory. Its content is the theme around either
 * the remote-config gate (maintenance or forced update) or MainApp, with the update, exit,
 * appearance and donation dialogs above it.
 */
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {

    @Inject
    lateinit var inAppUpdater: InAppUpdater

    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
        super.onCreate(savedInstanceState)
        setContent {
            val viewModel: MainViewModel = viewModel()
            val accentId by viewModel.accentId.collectAsState()
            val config by viewModel.remoteConfig.collectAsState()
            val updateUiState by viewModel.updateUiState.collectAsState()
            var showAppearance by rememberSaveable { mutableStateOf(false) }
            var showExit by rememberSaveable { mutableStateOf(false) }
            var showTraktir by rememberSaveable { mutableStateOf(false) }
            var updateDismissed by rememberSaveable { mutableStateOf(false) }
            LaunchedEffect(Unit) { viewModel.cleanupStaleUpdateFiles(this@MainActivity) }
            val versionCode = BuildConfig.VERSION_CODE
            val isMaintenance = !config.enabled
            val mustUpdate = versionCode < config.minVersionCode || versionCode in config.blockedVersionCodes
            val apkUrl = config.apkUrl
            val onTriggerUpdate: () -> Unit = {
                val state = updateUiState
                if (state is UpdateUiState.ReadyToInstall) {
                    inAppUpdater.launchInstaller(this, File(state.apkPath))
                } else if (apkUrl != null) {
                    viewModel.startApkDownload(this, apkUrl, config.apkSha256, config.apkSize)
                }
            }
            ZenveNoTheme(accentId = accentId, onOpenAppearanceSettings = { showAppearance = true }) {
                if (isMaintenance || mustUpdate) {
                    RemoteGateScreen(
                        isMaintenance = isMaintenance,
                        message = config.noticeMessage,
                        antiResellNotice = config.antiResellNotice,
                        hasUpdateAction = !isMaintenance && apkUrl != null,
                        state = updateUiState,
                        onRetry = viewModel::refreshRemoteConfig,
                        onTriggerUpdate = onTriggerUpdate,
                        onCancelDownload = viewModel::cancelApkDownload,
                        onExit = { finish() },
                    )
                } else {
                    MainApp(
                        onOpenAppearanceSettings = { showAppearance = true },
                        onRequestExit = { showExit = true },
                        onVideoPlayed = viewModel::markVideoPlayed,
                        onServerSwitched = viewModel::refreshRemoteConfig,
                        onReturnedHome = {
                            if (viewModel.consumeWatchedReturnPopup() && config.donation.enabled && !viewModel.isDonorActiveNow()) {
                                showTraktir = true
                            }
                        },
                    )
                    if (!updateDismissed && apkUrl != null && config.latestVersionCode > versionCode) {
                        UpdateAvailableDialog(
                            versionName = config.latestVersionName,
                            changelog = config.changelog.orEmpty(),
                            updateUiState = updateUiState,
                            onUpdateClick = onTriggerUpdate,
                            onCancelDownload = viewModel::cancelApkDownload,
                            onDismiss = { updateDismissed = true },
                        )
                    }
                }
                if (showExit) {
                    val cancelFocus = remember { FocusRequester() }
                    Dialog(onDismissRequest = { showExit = false }) {
                        IslandPanel {
                            with(ExitConfirmationDialogContent(cancelFocus, { showExit = false }, LocalAccentPreset.current, { finish() })) { invoke() }
                        }
                    }
                }
                if (showAppearance) {
                    AppearanceSettingsDialog(
                        currentAccentId = accentId,
                        onSelectAccent = viewModel::setAccentId,
                        onOpenTraktir = { showAppearance = false; showTraktir = true },
                        onDismiss = { showAppearance = false },
                    )
                }
                if (showTraktir) {
                    TraktirKopiDialog(
                        donationConfig = config.donation,
                        deviceCode = viewModel.getDeviceCode(),
                        donorExpiresAt = viewModel.getDonorExpiresAt(),
                        onCreateQris = { amount, days ->
                            viewModel.createDonationQris(amount, days) ?: throw IOException("Gagal membuat QRIS")
                        },
                        onCheckStatus = viewModel::checkDonationStatus,
                        onGenerateQrBitmap = viewModel::generateQrBitmap,
                        onSaveQrToGallery = viewModel::saveQrToGallery,
                        onDismiss = { showTraktir = false },
                    )
                }
            }
        }
    }
}

// D-pad hold-to-scroll: cadence (ms) antar step scroll saat d-pad ditahan.
private const val DPAD_REPEAT_INTERVAL_MS = 110L

/**
 * isMaintenance picks the default title and message. hasUpdateAction decides whether the main
 * button drives the update flow or only calls onRetry.
 */
@Composable
private fun RemoteGateScreen(
    isMaintenance: Boolean,
    message: String?,
    antiResellNotice: String?,
    hasUpdateAction: Boolean,
    state: UpdateUiState,
    onRetry: () -> Unit,
    onTriggerUpdate: () -> Unit,
    onCancelDownload: () -> Unit,
    onExit: () -> Unit,
) {
    val accent = LocalAccentPreset.current
    // remember keeps one FocusRequester across recompositions, so the modifier attached to the
    // main button and the request below refer to the same object.
    val actionFocus = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs only once, on first composition, so later state changes do not
    // move focus again. runCatching swallows the failure raised when no node carries the
    // requester. That happens when the first state is Downloading with an update action, because
    // the Cancel button has no focusRequester.
    LaunchedEffect(Unit) { runCatching { actionFocus.requestFocus() } }
    Box(
        modifier = Modifier.fillMaxSize().background(BgGraphite).padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The panel takes 92% of the available width inside the 24dp outer padding and is centred
        // by the Box.
        IslandPanel(modifier = Modifier.fillMaxWidth(0.92f)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                BrandLogoMark(size = 38.dp)
                Text(
                    if (isMaintenance) "Layanan Sedang Dinonaktifkan" else "Pembaruan Wajib Tersedia",
                    color = FgPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                // A non-null message from the caller replaces the built-in default even when it is
                // blank. Only null falls back to the maintenance or update wording.
                Text(
                    message ?: if (isMaintenance)
                        "AuraNime sedang dalam pemeliharaan atau dihentikan sementara oleh pengelola. Silakan coba lagi nanti."
                    else
                        "Versi AuraNime ini sudah tidak didukung. Silakan perbarui ke versi terbaru untuk melanjutkan.",
                    color = FgSecondary, fontSize = 13.sp, textAlign = TextAlign.Center,
                    lineHeight = 19.sp,
                )

                // Anti-resell notice (kalau ada).
                if (!antiResellNotice.isNullOrBlank()) {
                    // Inside the isNullOrBlank guard the notice is smart-cast to a non-null
                    // String.
                    Text(
                        antiResellNotice,
                        color = accent.accent,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                }

                // Live progress / error state for the in-app update flow.
                when (state) {
                    is UpdateUiState.Downloading -> {
                        // The progress fraction is scaled and truncated rather than rounded, so
                        // 0.437 shows as 43 and 0.999 shows as 99.
                        val percent = (state.progress * 100).toInt()
                        // Three cases apply. A known total gives "downloaded / total · percent".
                        // No total but some bytes gives only the downloaded amount. Zero of both
                        // means the connection is still starting.
                        val label = when {
                            state.totalBytes > 0L ->
                                "Mengunduh ${formatUpdateBytes(state.downloadedBytes)} / " +
                                    "${formatUpdateBytes(state.totalBytes)} · $percent%"
                            state.downloadedBytes > 0L ->
                                "Mengunduh ${formatUpdateBytes(state.downloadedBytes)}..."
                            else -> "Menghubungkan ke server update..."
                        }
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // The bar is determinate only when the total size is known. Otherwise
                            // the indeterminate overload animates, because progress has no
                            // meaningful denominator.
                            if (state.totalBytes > 0L) {
                                androidx.compose.material3.LinearProgressIndicator(
                                    progress = { state.progress },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(6.dp)
                                        .clip(RoundedCornerShape(50)),
                                    color = accent.accent,
                                    trackColor = Surface3,
                                )
                            } else {
                                androidx.compose.material3.LinearProgressIndicator(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(6.dp)
                                        .clip(RoundedCornerShape(50)),
                                    color = accent.accent,
                                    trackColor = Surface3,
                                )
                            }
                            Text(label, color = FgSecondary, fontSize = 12.sp)
                        }
                    }
                    is UpdateUiState.Error -> {
                        // Error text uses a fixed literal colour instead of a theme token, so it
                        // does not follow the accent preset.
                        Text(
                            state.message,
                            color = Color(0xFFFF6B6B),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                    else -> Unit
                }

                Spacer(Modifier.height(4.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // While a download runs, the only update action is Cancel. Every other state,
                    // including Error, offers to start or install the update again.
                    if (hasUpdateAction) {
                        when (state) {
                            is UpdateUiState.Downloading -> {
                                TonalPillButton(text = "Batal", onClick = onCancelDownload, minHeight = 40.dp)
                            }
                            else -> {
                                // Only this button and the Retry button carry actionFocus, so
                                // initial focus lands here when this button is present.
                                // ReadyToInstall switches the label to install wording, and the
                                // same onTriggerUpdate callback handles both labels.
                                AccentPillButton(
                                    text = if (state is UpdateUiState.ReadyToInstall) "Pasang Update" else "Update Sekarang",
                                    modifier = Modifier.focusRequester(actionFocus),
                                    onClick = onTriggerUpdate,
                                )
                            }
                        }
                    } else {
                        // Without an update action, the gate can only ask the caller to check
                        // again through onRetry.
                        AccentPillButton(
                            text = "Coba Lagi",
                            modifier = Modifier.focusRequester(actionFocus),
                            onClick = onRetry,
                        )
                    }
                    // Exit sits beside every variant of the main button, so the user can always
                    // leave the gate.
                    TonalPillButton(text = "Keluar", onClick = onExit, minHeight = 40.dp)
                }
            }
        }
    }
}

/*
 * Shows the update prompt as a full-width-capable dialog around UpdateAvailableDialogContent, passing
 * version, changelog, state and callbacks straight through; only outside or back dismissal is
 * filtered here.
 */
// Update-available dialog: picks up the accent preset, requests focus once
// when shown, and shows the island panel in a dialog. It can't be dismissed
// while a download is running.

@Composable
private fun UpdateAvailableDialog(
    versionName: String,
    changelog: String,
    updateUiState: UpdateUiState,
    onUpdateClick: () -> Unit,
    onCancelDownload: () -> Unit,
    onDismiss: () -> Unit,
) {
    val accentPreset = LocalAccentPreset.current
    // remember keeps one FocusRequester across recompositions, so the one given to the content is
    // the one focused.
    val updateFocusRequester = remember { FocusRequester() }
    // The Unit key runs this once on entering composition; runCatching swallows any failure if no
    // focusable node holds the requester yet.
    LaunchedEffect(Unit) {
        runCatching { updateFocusRequester.requestFocus() }
    }
    // Disabling the platform default width lets the panel set its own width.
    Dialog(
        onDismissRequest = { if (updateUiState !is UpdateUiState.Downloading) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // 0.86f makes the panel 86% of the dialog width, e.g. 860 px of 1000 px.
        IslandPanel(modifier = Modifier.fillMaxWidth(0.86f)) {
            UpdateAvailableDialogContent(
                versionName = versionName,
                changelog = changelog,
                updateUiState = updateUiState,
                accent = accentPreset,
                updateFocus = updateFocusRequester,
                onUpdateClick = onUpdateClick,
                onCancelDownload = onCancelDownload,
                onDismiss = onDismiss,
            )
        }
    }
}

/*
 * Builds the app's root screen. One navigation controller drives a NavHost whose destinations come
 * from appNavGraph, and the route read from the back stack decides which chrome surrounds it. On a
 * television (detected from uiMode), a slim icon rail sits beside a bordered content panel.
 * Elsewhere the NavHost fills the screen and a bottom bar is drawn over it. Both layouts share the
 * four nav items, the selection rule and the same navigate options. Reaching home fires
 * onReturnedHome, and a back press on home is handed to onRequestExit.
 */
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
        Row(modifier = if (isFullScreenPlayer) Modifier.fillMaxSize().background(BgGraphite) else Modifier.fillMaxSize().background(BgGraphite).padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(if (isFullScreenPlayer) 0.dp else 10.dp), verticalAlignment = Alignment.Top) {
            // When the rail is hidden, the content Box is the only child of the Row.
            if (showNavigation) {
                // --- slim icon rail ---
                Column(
                    modifier = Modifier
                        .width(76.dp)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(radiusPanel))
                        .background(Surface1, RoundedCornerShape(radiusPanel))
                        .border(1.dp, Hairline, RoundedCornerShape(radiusPanel))
                        .padding(horizontal = 10.dp, vertical = 14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // brand mark
                    Box(
                        modifier = Modifier.size(46.dp).clip(RoundedCornerShape(radiusTile)).background(Surface2),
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
                                    .background(if (isFocused) Surface3 else if (isSelected) Surface2 else Color.Transparent, RoundedCornerShape(radiusTile))
                                    .then(if (isFocused) Modifier.border(2.5.dp, preset.accent, RoundedCornerShape(radiusTile)) else if (isSelected) Modifier.border(1.dp, Hairline, RoundedCornerShape(radiusTile)) else Modifier)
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
                                // focused gets the Surface2 fill, the Hairline border and this
                                // accent underline.
                                if (isSelected && !isFocused) Box(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 3.dp).width(22.dp).height(2.5.dp).clip(RoundedCornerShape(50)).background(preset.accent))
                                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                                    Icon(item.icon, contentDescription = item.label, modifier = Modifier.size(22.dp), tint = if (isFocused) preset.accent else if (isSelected) FgPrimary else FgTertiary)
                                    Spacer(Modifier.height(3.dp))
                                    Text(item.label, color = if (isFocused) FgPrimary else if (isSelected) FgPrimary else FgTertiary, fontSize = 10.sp, fontWeight = if (isFocused || isSelected) FontWeight.Bold else FontWeight.Medium, maxLines = 1)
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
                            .background(if (settingsFocused) Surface3 else Color.Transparent, RoundedCornerShape(radiusTile))
                            .then(if (settingsFocused) Modifier.border(2.5.dp, preset.accent, RoundedCornerShape(radiusTile)) else Modifier)
                            .onFocusChanged { settingsFocused = it.isFocused }
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onOpenAppearanceSettings() },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The tint follows focus only, because this button is never selected.
                        Icon(Icons.Default.Settings, contentDescription = "Tampilan", modifier = Modifier.size(21.dp), tint = if (settingsFocused) preset.accent else FgTertiary)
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
                        .background(Surface1, RoundedCornerShape(radiusPanel))
                        .border(1.dp, Hairline, RoundedCornerShape(radiusPanel))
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
        Box(modifier = Modifier.fillMaxSize().background(BgGraphite), contentAlignment = Alignment.TopStart) {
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
                Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Surface1.copy(alpha = 0.96f)).topHairline(Hairline).navigationBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(modifier = Modifier.fillMaxWidth().height(60.dp).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                        navItems.forEach { item ->
                            val isSelected = currentRoute == item.route || (item.route == "history" && currentRoute.startsWith("history"))
                            // Each item animates its icon and label colours separately over 180
                            // ms, so the old tab and the new tab cross-fade together when the
                            // route changes.
                            val tint = animateColorAsState(if (isSelected) FgPrimary else FgTertiary, tween(180), label = "mobileNavTint")
                            val labelTint = animateColorAsState(if (isSelected) FgPrimary else FgSecondary.copy(alpha = 0.72f), tween(180), label = "mobileNavLabel")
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

/*
 * Builds the app's navigation graph. Each route gets its own view model from Hilt and hands the
 * screen callbacks that turn clicks into route strings. Anime and episode IDs pass through
 * navigateToDetail and navigateToPlayer, which normalize and URL-encode them and drop the
 * navigation when either ID comes out blank. A small helper also formats a byte count as MB or KB
 * text.
 */
/**
 * The two callbacks are passed on unchanged: onServerSwitched goes to the home screen and
 * onVideoPlayed goes to the player screen.
 */
private fun NavGraphBuilder.appNavGraph(
    navController: NavHostController,
    onVideoPlayed: () -> Unit,
    onServerSwitched: () -> Unit
) {
    composable("home") {
        // hiltViewModel() here is scoped to this destination's back stack entry, so each home
        // entry on the stack keeps its own view model.
        val vm: HomeViewModel = hiltViewModel()
        HomeScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onEpisodeClick = { episodeId, animeId -> navigateToPlayer(navController, episodeId, animeId) },
            onSeeAllClick = { listType, listTitle ->
                navController.navigate("list/${Uri.encode(listType)}/${Uri.encode(listTitle)}")
            },
            onHistoryClick = { navController.navigate("history") },
            onServerSwitched = onServerSwitched
        )
    }

    composable("schedule") {
        val vm: ScheduleViewModel = hiltViewModel()
        ScheduleScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) }
        )
    }

    composable("genres_list") {
        val vm: GenreListViewModel = hiltViewModel()
        GenreListScreen(
            viewModel = vm,
            onGenreClick = { genreId, genreName ->
                navController.navigate("genre/${Uri.encode(genreId)}/${Uri.encode(genreName)}")
            }
        )
    }

    // tab is an optional query argument. Home opens plain "history", so the declared default of 0
    // applies and the first tab is shown.
    composable(
        route = "history?tab={tab}",
        arguments = listOf(navArgument("tab") { type = NavType.IntType; defaultValue = 0 })
    ) { backStackEntry ->
        val vm: HistoryViewModel = hiltViewModel()
        // Falls back to 0 when the entry carries no arguments bundle at all.
        val tab = backStackEntry.arguments?.getInt("tab") ?: 0
        HistoryScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onEpisodeClick = { episodeId, animeId -> navigateToPlayer(navController, episodeId, animeId) },
            initialTab = tab
        )
    }

    // Every detail navigation in this graph goes through navigateToDetail, so the animeId segment
    // always arrives normalized, non-blank and encoded.
    composable(
        route = "detail/{animeId}",
        arguments = listOf(navArgument("animeId") { type = NavType.StringType })
    ) {
        val vm: DetailViewModel = hiltViewModel()
        DetailScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
            onEpisodePlay = { episodeId, animeId ->
                navigateToPlayer(navController, episodeId, animeId)
            },
            onSimilarAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onRecommendedPlay = { watchUrl, animeId ->
                navigateToPlayer(navController, watchUrl, animeId)
            }
        )
    }

    composable(
        route = "player/{episodeId}/{animeId}",
        arguments = listOf(
            navArgument("episodeId") { type = NavType.StringType },
            navArgument("animeId")   { type = NavType.StringType }
        )
    ) {
        val vm: PlayerViewModel = hiltViewModel()
        PlayerScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
            onEpisodeSelect = { episodeId, animeId -> navigateToPlayer(navController, episodeId, animeId) },
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onVideoPlayed = onVideoPlayed
        )
    }

    composable(
        route = "genre/{genreId}/{genreName}",
        arguments = listOf(
            navArgument("genreId")   { type = NavType.StringType },
            navArgument("genreName") { type = NavType.StringType }
        )
    ) {
        val vm: GenreViewModel = hiltViewModel()
        GenreScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onBackClick = { navController.popBackStack() }
        )
    }

    composable(
        route = "list/{listType}/{listTitle}",
        arguments = listOf(
            navArgument("listType")  { type = NavType.StringType },
            navArgument("listTitle") { type = NavType.StringType }
        )
    ) {
        val vm: AnimeListViewModel = hiltViewModel()
        AnimeListScreen(
            viewModel = vm,
            onAnimeClick = { rawAnimeId -> navigateToDetail(navController, rawAnimeId) },
            onBackClick = { navController.popBackStack() }
        )
    }

}

internal fun navigateToDetail(navController: NavHostController, rawAnimeId: String) {
    // The ID is normalized before the blank check, so an input that normalizes to blank causes no
    // navigation at all.
    val animeId = AnimeIdUtils.normalizeAnimeId(rawAnimeId)
    if (animeId.isBlank()) return
    navController.navigate("detail/${Uri.encode(animeId)}")
}

/**
 * Both IDs must survive normalization. If either one is blank the tap is ignored rather than
 * opening a player route with an empty segment.
 */
internal fun navigateToPlayer(navController: NavHostController, rawEpisodeId: String, rawAnimeId: String) {
    val episodeId = AnimeIdUtils.normalizeEpisodeId(rawEpisodeId)
    val animeId = AnimeIdUtils.normalizeAnimeId(rawAnimeId)
    if (episodeId.isBlank() || animeId.isBlank()) return
    navController.navigate("player/${Uri.encode(episodeId)}/${Uri.encode(animeId)}")
}

/**
 * Zero and negative counts print "0 MB". Sizes of at least one mebibyte (1,048,576 bytes) show one
 * decimal place, for example 1,572,864 bytes gives "1.5 MB". Smaller sizes show whole kilobytes,
 * for example 512,000 bytes gives "500 KB".
 */
internal fun formatUpdateBytes(bytes: Long): String {
    if (bytes <= 0L) return "0 MB"
    val mb = bytes / 1_048_576.0
    return if (mb >= 1.0) {
        "%.1f MB".format(Locale.US, mb)
    } else {
        "%.0f KB".format(Locale.US, bytes / 1024.0)
    }
}
