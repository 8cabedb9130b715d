package com.dralelix.app

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.dralelix.stub.Host
import com.dralelix.stub.StubServer
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** A fresh stub server on the app's configured address for each test, and the host around the app. */
class StubRule : ExternalResource() {
    lateinit var stub: StubServer
    lateinit var host: Host
    override fun before() { stub = StubServer().start(); host = Host(stub) }
    override fun after() = stub.stop()

    /** Welcome → the sign-in page → [email]'s account → back in the app. */
    fun signIn(ui: AppRule, email: String?) {
        ui.onNodeWithText("Masuk dengan Google").performScrollTo().performClick()
        val answer = host.signInPage(email)
        ui.runOnUiThread { host.deliver(ui.activity, answer) }
    }

    /** Signs in as the seeded vendor and waits for the dashboard. */
    fun vendor(ui: AppRule) {
        signIn(ui, "sari@contoh.id")
        ui.waitForText("DASBOR")
    }
}

fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [cond] on the stub or the host, letting the app run meanwhile (its answers come in on the main thread). */
fun AppRule.until(cond: () -> Boolean) = waitUntil(10_000) { waitForIdle(); cond() }

fun AppRule.waitGone(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isEmpty() }

fun AppRule.has(text: String, substring: Boolean = false) = onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

/**
 * Brings the node with [text] into view (in whichever list holds it), then clicks it through its
 * click action, so that a snackbar passing over it does not take the touch.
 */
fun AppRule.tap(text: String, substring: Boolean = false) {
    runCatching { waitUntil(3_000) { onAllNodes(hasText(text, substring) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() } }
    scrollTo(hasText(text, substring))
    val clickable = onAllNodes(hasText(text, substring) and hasClickAction())
    if (clickable.fetchSemanticsNodes().isEmpty()) onAllNodes(hasText(text, substring)).onFirst().performClick()
    else clickable.onFirst().performSemanticsAction(SemanticsActions.OnClick)
    waitForIdle()
}

fun AppRule.scrollTo(matcher: SemanticsMatcher) {
    if (onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) {
        runCatching { onAllNodes(matcher).onFirst().performScrollTo() }
        return
    }
    val lists = onAllNodes(hasScrollToNodeAction())
    for (i in lists.fetchSemanticsNodes().indices) if (runCatching { lists[i].performScrollToNode(matcher) }.isSuccess) return
}

fun AppRule.back() = runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** Lets [seconds] pass on the app's clock (polling, delays). */
fun AppRule.pass(seconds: Long) {
    runOnUiThread { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)) }
    waitForIdle()
}
