/*
 * Jobs of the app shell and its storage, run through MainActivity and the real Hilt graph against
 * the stubs/ server: Room rows and the accent kept across activities, the QRIS order answered
 * unpaid, an update download refused by the updater's source check, the remote-config gate and
 * servers, Otakudesu's genre ids, a download through a mirror, and a repeated search.
 */
package com.zenveno.app

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.zenveno.app.data.local.entity.ContinueWatchingEntity
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.local.entity.HistoryEntity
import com.zenveno.app.ui.MainViewModel
import com.zenveno.app.ui.screens.animelist.AnimeListViewModel
import com.zenveno.app.ui.screens.detail.DetailViewModel
import com.zenveno.app.ui.screens.genre.GenreViewModel
import com.zenveno.app.ui.screens.genrelist.GenreListViewModel
import com.zenveno.app.ui.screens.history.HistoryViewModel
import com.zenveno.app.ui.screens.home.HomeUiState
import com.zenveno.app.ui.screens.home.HomeViewModel
import com.zenveno.app.ui.screens.schedule.ScheduleViewModel
import com.zenveno.app.ui.screens.search.SearchViewModel
import com.zenveno.app.ui.screens.player.PlayerViewModel
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.ui.screens.detail.DownloadPickerState
import com.zenveno.app.ui.screens.detail.DownloadQualityOption
import com.zenveno.app.ui.screens.search.SearchUiState
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs MainActivity on the JVM; each test launches its own activity through
 * withActivity or screenTextAfterFetching.
 */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    /**
     * The empty rule launches nothing itself, so screenTextAfterFetching can write the config
     * cache before MainActivity starts and the rule then reads whatever Compose content is on
     * screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The scenario is closed when the block returns, which destroys the activity; a second call
     * gets a new activity, which is how the read-back tests check that data outlives one activity.
     */
    private fun <T> withActivity(block: (MainActivity) -> T): T {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var result: Result<T>? = null
            // runCatching holds the block's exception so it is rethrown after onActivity returns
            // instead of inside the activity callback.
            scenario.onActivity { result = runCatching { block(it) } }
            // The non-null assertion holds because onActivity has run the block by the time it
            // returns.
            return result!!.getOrThrow()
        }
    }

    /** Waits for the flow's first value that matches, letting the main looper run meanwhile. */
    private fun <T> await(flow: Flow<T>, predicate: (T) -> Boolean): T {
        var value: T? = null
        // The flow is collected on an IO thread because the caller is the main thread, which has
        // to stay free for the loop below to run main-looper work.
        val job = CoroutineScope(Dispatchers.IO).launch { value = flow.first(predicate) }
        val deadline = System.currentTimeMillis() + 10_000
        // The loop ends as soon as first has returned or after 10 seconds of wall time, whichever
        // comes first.
        while (job.isActive && System.currentTimeMillis() < deadline) {
            // Each pass runs main-looper tasks due within 50 ms of virtual time, then sleeps 20 ms
            // of real time so the IO collector can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Stops a collector that is still waiting after the deadline.
        job.cancel()
        // Throws on timeout; a matching value that is itself null also ends here as a failure.
        return value ?: throw AssertionError("no matching value in time")
    }

    @Test
    fun everyViewModelIsCreatedThroughTheGraph() {
        withActivity { activity ->
            val provider = ViewModelProvider(activity)
            // Each type has to resolve through the activity's Hilt-backed factory; a missing
            // binding throws from provider[type] and fails the test.
            listOf(
                MainViewModel::class.java, HomeViewModel::class.java, SearchViewModel::class.java,
                ScheduleViewModel::class.java, GenreListViewModel::class.java, GenreViewModel::class.java,
                AnimeListViewModel::class.java, DetailViewModel::class.java, PlayerViewModel::class.java,
                HistoryViewModel::class.java,
            ).forEach { type -> assertTrue(type.isInstance(provider[type])) }
        }
    }

    @Test
    fun favouriteHistoryAndContinueWatchingAreReadBackByANewActivity() {
        // PlayerViewModel is used only to reach the repository from the graph.
        withActivity { activity ->
            val repository = ViewModelProvider(activity)[PlayerViewModel::class.java].repository
            // The inserts run on IO and the block waits for them, so all three rows are written
            // before the scenario closes.
            runBlocking(Dispatchers.IO) {
                repository.insertFavorite(FavoriteEntity("samehadaku:frieren", "Frieren", "", "9.1", "TV", "Tamat"))
                repository.insertHistory(HistoryEntity("samehadaku:frieren", "Frieren", ""))
                repository.insertContinueWatching(
                    ContinueWatchingEntity("samehadaku:frieren-ep-3", "samehadaku:frieren", "Frieren", "Episode 3", "", 42_000L, 1_400_000L)
                )
            }
        }
        // A second activity reads what the first wrote, so a pass shows the rows outlive the
        // activity.
        withActivity { activity ->
            val repository = ViewModelProvider(activity)[PlayerViewModel::class.java].repository
            assertEquals("Frieren", await(repository.getFavorites()) { it.isNotEmpty() }.single().title)
            assertEquals("samehadaku:frieren", await(repository.getHistory()) { it.isNotEmpty() }.single().id)
            // 42_000 is the progress value given to the ContinueWatchingEntity above, read back
            // unchanged.
            assertEquals(42_000L, await(repository.getContinueWatchingList()) { it.isNotEmpty() }.single().progress)
        }
    }

    @Test
    fun historyDeletesOneItemThenClearsAll() {
        withActivity { activity ->
            val repository = ViewModelProvider(activity)[PlayerViewModel::class.java].repository
            runBlocking(Dispatchers.IO) {
                repository.insertHistory(HistoryEntity("otakudesu:a", "A", ""))
                repository.insertHistory(HistoryEntity("otakudesu:b", "B", ""))
            }
            val history = ViewModelProvider(activity)[HistoryViewModel::class.java]
            // Deletion completes asynchronously, so the test waits for the list to shrink to one
            // item instead of reading it at once.
            history.deleteHistoryItem("otakudesu:a")
            assertEquals(listOf("otakudesu:b"), await(repository.getHistory()) { it.size == 1 }.map { it.id })
            history.clearAllHistory()
            // await is itself the check: the list must become empty within the deadline or await
            // throws.
            await(repository.getHistory()) { it.isEmpty() }
        }
    }

    @Test
    fun accentChosenInOneActivityIsThereInTheNext() {
        withActivity { activity ->
            val vm = ViewModelProvider(activity)[MainViewModel::class.java]
            vm.setAccentId("mint")
            // Waiting for "mint" here makes sure the write has landed before this activity is
            // destroyed.
            await(vm.accentId) { it == "mint" }
        }
        withActivity { activity ->
            val vm = ViewModelProvider(activity)[MainViewModel::class.java]
            // The new activity must see the stored accent without setting it again.
            assertEquals("mint", await(vm.accentId) { it == "mint" })
        }
    }

    @Test
    fun qrisOrderIsCreatedAndReportedUnpaid() {
        withActivity { activity ->
            val vm = ViewModelProvider(activity)[MainViewModel::class.java]
            val order = runBlocking(Dispatchers.IO) { vm.createDonationQris(5_000L, 30) }
            assertNotNull("the payment stand-in answers an order", order)
            // The order's uniqueAmount may be above the requested 5,000 but never below it, and
            // its payload must not be blank.
            assertTrue(order!!.uniqueAmount >= 5_000L && order.qrisPayload.isNotBlank())
            // The QR bitmap built from the payload is 512 px wide.
            assertEquals(512, vm.generateQrBitmap(order.qrisPayload).width)
            // The status check reports unpaid and the donor flag stays off.
            assertFalse(runBlocking(Dispatchers.IO) { vm.checkDonationStatus() }.paid)
            assertFalse(vm.isDonorActiveNow())
        }
    }

    @Test
    fun downloadedUpdateThatIsNoSignedPackageIsRefusedAndDeleted() {
        withActivity { activity ->
            var downloaded = 0L
            // The failing download is caught so its exception type and the progress reached can
            // both be checked.
            val refused = runCatching {
                runBlocking {
                    activity.inAppUpdater.downloadApk(activity, "https://github.com/zenveno/app/releases/download/v2/app.apk") { _, bytes, _ ->
                        downloaded = bytes
                    }
                }
            }
            // An IOException arriving after at least 500,000 bytes shows the file was fetched
            // before being refused.
            assertTrue(refused.exceptionOrNull() is java.io.IOException)
            assertTrue(downloaded >= 500_000L)
            // The refused file must be gone from the update cache afterwards.
            assertFalse(File(activity.cacheDir, "updates/auranime-update.apk").exists())
        }
    }

    @Test
    fun updateFromAnUntrustedSourceIsRefusedAndLeavesNoFile() {
        withActivity { activity ->
            val refused = runCatching {
                // A plain-http loopback address; any failure counts, and no file may be left
                // behind.
                runBlocking { activity.inAppUpdater.downloadApk(activity, "http://127.0.0.1:8765/update.apk") { _, _, _ -> } }
            }
            assertTrue(refused.isFailure)
            assertFalse(File(activity.cacheDir, "updates/auranime-update.apk").exists())
        }
    }

    @Test
    fun fetchedServersAreOfferedAndOtakudesuGenreLinksGiveTheirIds() {
        withActivity { activity ->
            val home = ViewModelProvider(activity)[HomeViewModel::class.java]
            // The server ids must arrive in exactly this order.
            assertEquals(listOf("samehadaku", "otakudesu", "anoboy"), await(home.availableServers) { it.isNotEmpty() }.map { it.id })
            val repository = ViewModelProvider(activity)[PlayerViewModel::class.java].repository
            val genres = runBlocking(Dispatchers.IO) { repository.scraperForSource("otakudesu").getGenres() }.genreList
            // Otakudesu's genres must come back as lowercase slug ids, such as "sci-fi".
            assertEquals(listOf("action", "adventure", "comedy", "drama", "fantasy", "sci-fi"), genres.map { it.id })
        }
    }

    @Test
    fun mirrorWithNoResolvedStreamIsDownloadedFromItsLink() {
        withActivity { activity ->
            val home = ViewModelProvider(activity)[HomeViewModel::class.java]
            // The source is switched only after the server list has arrived.
            await(home.availableServers) { it.isNotEmpty() }
            // The source is saved before the home load that ends Loading.
            home.setActiveSource("otakudesu")
            await(home.homeState) { it !is HomeUiState.Loading }
            val detailVm = ViewModelProvider(activity)[DetailViewModel::class.java]
            // Only the id and title are set; every other field of the detail is null.
            val detail = DetailResponse(null, "otakudesu:kedai-kopi-kucing", null, "Kedai Kopi Kucing", null, null, null,
                null, null, null, null, null, null, null, null, null)
            // A 480p option whose link points straight at the stub media file.
            val mirror = DownloadQualityOption("480p", "http://media.stub/video/sample.mp4", true)
            detailVm.confirmDownload(mirror, "otakudesu:kedai-kopi-kucing-episode-1", "Episode 1", detail)
            // The picker goes through Resolving and must end Hidden, not in any other state.
            assertEquals(DownloadPickerState.Hidden, await(detailVm.downloadPickerState) { it !is DownloadPickerState.Resolving })
        }
    }

    @Test
    fun searchClearedAndTypedAgainSearchesAgain() {
        withActivity { activity ->
            val search = ViewModelProvider(activity)[SearchViewModel::class.java]
            search.onSearchQueryChanged("Kopi")
            await(search.searchState) { it is SearchUiState.Success }
            // Clearing the query must bring the state back to Idle.
            search.onSearchQueryChanged("")
            await(search.searchState) { it is SearchUiState.Idle }
            search.onSearchQueryChanged("Kopi")
            // Typing the same query again must give a fresh Success instead of being skipped as
            // unchanged.
            val again = await(search.searchState) { it is SearchUiState.Success } as SearchUiState.Success
            assertTrue(again.results.any { it.id == "samehadaku:kedai-kopi-kucing" })
        }
    }

    @Test
    fun donationTextWithAPercentSignIsShownAsItIs() {
        // The config holds only a donation message; clicking "Tampilan" and then "Traktir Kopi"
        // brings it on screen, where it must appear unchanged, percent sign included.
        val texts = screenTextAfterFetching("""{"donation": {"enabled": true, "message": "100% untuk server"}}""", "Tampilan", "Traktir Kopi")
        assertTrue(texts.contains("100% untuk server"))
    }

    /**
     * Starts the app as it starts after fetching [config]: the JSON and its fetch time are in the
     * config cache. The texts in [clicks] are clicked in turn before the screen is read.
     */
    private fun screenTextAfterFetching(config: String, vararg clicks: String): List<String> {
        // commit writes synchronously, so the cached JSON and a fetch time of now are stored
        // before the activity launches.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("auranime_remote_cache", Context.MODE_PRIVATE).edit()
            .putString("last_config_json", config).putLong("last_fetch_ms", System.currentTimeMillis()).commit()
        // With auto-advance off, the Compose clock moves only through the explicit 1,000 ms steps
        // below.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(MainActivity::class.java).use {
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(1_000)
            clicks.forEach { text ->
                compose.onAllNodesWithText(text)[0].performClick()
                shadowOf(Looper.getMainLooper()).idle()
                compose.mainClock.advanceTimeBy(1_000)
            }
            // The text is read while the scenario is still open; the activity closes after that.
            return compose.screenText()
        }
    }

    @Test
    fun serviceTurnedOffShowsTheMaintenanceGateInsteadOfTheApp() {
        // A config with enabled false must show the maintenance gate and hide the app's "Home"
        // text.
        val texts = screenTextAfterFetching("""{"enabled": false}""")
        assertTrue(texts.contains("Layanan Sedang Dinonaktifkan"))
        assertFalse(texts.contains("Home"))
    }

    @Test
    fun versionBelowTheMinimumMustUpdateBeforeTheAppOpens() {
        // The gate must appear for minVersionCode 2, which means the build under test has a
        // version code below 2.
        val texts = screenTextAfterFetching("""{"minVersionCode": 2}""")
        assertTrue(texts.contains("Pembaruan Wajib Tersedia"))
        assertFalse(texts.contains("Home"))
    }
}
