// The start: plays the phone around the app. Starts the stub server, runs MainActivity under
// Robolectric pointed at it, signs in through the sign-in stand-in, walks the bottom bar's tabs,
// prints what each screen shows (its text) and saves a screenshot of each to target/screens/.
package com.dralelix.stub

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.app.MainActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppRunner {
    private val stub = StubServer()
    private val host = Host(stub)
    @get:Rule val ui = createAndroidComposeRule<MainActivity>()

    @Before fun start() { stub.start() }
    @After fun stop() = stub.stop()

    @Test fun run() {
        show("welcome")
        ui.onAllNodesWithText("Masuk dengan Google").onFirst().performScrollTo().performClick()
        val answer = host.signInPage(System.getProperty("akun", "sari@contoh.id"))
        ui.runOnUiThread { host.deliver(ui.activity, answer) }
        waitFor("Dasbor")
        show("dasbor")
        // The tabs, then what the dashboard and the account lead to.
        for ((entry, name) in listOf("Chat" to "chat", "Invoice" to "invoice", "Paket" to "paket", "Dasbor" to "", "Kas" to "kas",
            "Dasbor" to "", "Pengunjung" to "pengunjung", "Akun" to "akun", "Grazea · asisten marketing" to "grazea")) {
            if (ui.onAllNodes(hasText(entry)).fetchSemanticsNodes().isEmpty()) { ui.activity.runOnUiThread { ui.activity.onBackPressedDispatcher.onBackPressed() }; ui.waitForIdle() }
            if (ui.onAllNodes(hasText(entry)).fetchSemanticsNodes().isEmpty()) continue
            runCatching { ui.onAllNodesWithText(entry).onFirst().performScrollTo() }
            ui.onAllNodesWithText(entry).onFirst().performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            ui.waitForIdle()
            if (name.isNotEmpty()) show(name)
        }
    }

    private fun waitFor(text: String) = ui.waitUntil(15_000) { ui.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Prints the texts on screen, top to bottom, and saves the screenshot. */
    private fun show(name: String) {
        ui.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            n.children.forEach(::walk)
        }
        walk(ui.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("\n=== $name ===\n" + texts.joinToString("\n"))
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { ui.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
