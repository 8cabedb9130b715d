package com.dralelix.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.dralelix.stub.Host
import com.dralelix.stub.StubServer
import org.junit.rules.ExternalResource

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
}

fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
