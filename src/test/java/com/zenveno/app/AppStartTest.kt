/*
 * The start command (see README): opens MainActivity through ZenveNoApp and the real Hilt graph,
 * goes to the route named by -Dzenveno.route (home, schedule, genres_list or history; default
 * home) through the navigation bar, writes a PNG of the window to target/screen-<route>.png and
 * prints the screen's text. As a test it checks that the route shows its screen.
 */
package com.zenveno.app

import android.graphics.Bitmap
import android.os.Looper
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics make decorView.draw produce real pixels for the saved PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    /**
     * The rule launches MainActivity before each test.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * "home" has no entry, so show("home") clicks no tab.
     */
    private val tabs = mapOf("schedule" to "Jadwal", "genres_list" to "Genre", "history" to "Koleksi")

    @Test
    fun opensRoute() {
        // A missing or blank property falls back to "home".
        val route = System.getProperty("zenveno.route")?.ifBlank { null } ?: "home"
        val texts = show(route)
        println("== screen text at route '$route' ==")
        texts.forEach { println(it) }
        assertTrue("route $route shows no text", texts.isNotEmpty())
        // Any text starting with "Gagal" counts as a failed load.
        assertFalse("route $route failed to load", texts.any { it.startsWith("Gagal") })
    }

    @Test
    fun scheduleAndGenreTabsShowTheServersItems() {
        assertTrue(show("schedule").containsAll(listOf("Senin", "Rabu")))
        assertTrue(show("genres_list").containsAll(listOf("Action", "Sci-Fi")))
    }

    @Test
    fun homeSearchShowsMatchesAndNothingForAQueryWithNoMatch() {
        show("home")
        // The first node that accepts text input is taken as the search field.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Kopi")
        waitForNetwork()
        // Spaces are removed before comparing, so a title drawn as "Kedai Kopi Kucing" still
        // matches.
        assertTrue(screenText().any { it.replace(" ", "") == "KedaiKopiKucing" })
        // Cleared and typed again, the same query is searched again.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("")
        waitForNetwork()
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Kopi")
        waitForNetwork()
        assertTrue(screenText().any { it.replace(" ", "") == "KedaiKopiKucing" })
        // A query with no match must leave the title off the screen.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("zzqx")
        waitForNetwork()
        assertFalse(screenText().any { it.replace(" ", "") == "KedaiKopiKucing" })
    }

    @Test
    fun backOnHomeAsksBeforeLeavingAndYesFinishes() {
        show("home")
        // Back is dispatched on the UI thread; on home it must open the exit dialog.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitForNetwork()
        assertTrue(screenText().contains("Apakah Anda ingin keluar?"))
        compose.onAllNodesWithText("Ya, Keluar")[0].performClick()
        waitForNetwork()
        // Confirming the dialog must finish the activity.
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun donationDialogShowsTheQrisOrderWaitingForPayment() {
        show("home")
        compose.onAllNodesWithText("Tampilan")[0].performClick()
        waitForNetwork()
        compose.onAllNodesWithText("Traktir Kopi")[0].performClick()
        waitForNetwork()
        // The button is matched by substring, so extra text around "Lanjut Bayar" still matches.
        compose.onAllNodes(hasText("Lanjut Bayar", substring = true))[0].performClick()
        waitForNetwork()
        val texts = screenText()
        // The order must be waiting for payment, with no success text yet.
        assertTrue(texts.contains("Status: Menunggu pembayaran otomatis..."))
        assertFalse(texts.contains("Donasi Diterima! ❤️"))
    }

    private fun show(route: String): List<String> {
        // The Compose clock advances only when waitForNetwork moves it.
        compose.mainClock.autoAdvance = false
        waitForNetwork()
        tabs[route]?.let { label ->
            compose.onAllNodesWithText(label)[0].performClick()
            waitForNetwork()
        }
        val decor = compose.activity.window.decorView
        // Both sides are at least 1 because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // The window is drawn on the UI thread.
        compose.runOnUiThread { decor.draw(Canvas(bitmap)) }
        File("target").mkdirs()
        // A '/' in the route becomes '_' so the name stays a single file in target/.
        File("target/screen-${route.replace('/', '_')}.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return screenText()
    }

    private fun screenText(): List<String> = compose.screenText()

    /** Lets the app's IO work (the stubs/ server answers locally) finish and the UI settle. */
    private fun waitForNetwork() {
        // Twenty rounds of a 150 ms real sleep and 500 ms virtual steps give about 3 s of real
        // time and 10 s of virtual time.
        repeat(20) {
            Thread.sleep(150)
            compose.mainClock.advanceTimeBy(500)
            // Looper time advances along with the Compose clock, so posted tasks and animations
            // both move forward before waitForIdle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            compose.waitForIdle()
        }
    }
}

/** Every text on the screen, from all nodes of the unmerged tree, blank ones left out. */
internal fun SemanticsNodeInteractionsProvider.screenText(): List<String> =
    onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
        .fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        .filter { it.isNotBlank() }
        .distinct()
