/*
 * These tests check the sign-in flow of MainActivity against a fresh stub server and the stub
 * host, with the app written in Indonesian. The flow runs from the welcome screen through the
 * sign-in page to the account screen, then on to restart, sign-out, errors and token refresh. The
 * two rules are ordered so that StubRule (order 0) wraps the activity rule. Its before() therefore
 * starts the server before MainActivity launches, and its after() stops the server once the
 * activity is done. Each test drives the app through the UI and changes state directly on app.stub
 * between steps.
 */
package com.dralelix.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.stub.Vendor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    @Test fun welcomeShowsFeaturesAndRegisterLinkOpensBrowser() {
        ui.onNodeWithText("Masuk dengan Google").assertExists()
        ui.onNodeWithText("Pengunjung bernama").assertExists()
        ui.onNodeWithText("Belum punya akun? Daftar di eventhub.example").performScrollTo().performClick()
        // The register link is expected to hand the browser an intent for the vendor sign-in URL.
        // The !! fails the test if the host received no intent.
        assertEquals("https://eventhub.example/masuk/vendor", app.host.nextIntent()!!.dataString)
    }

    @Test fun vendorSignsInAndStaysSignedInAfterRestart() {
        app.signIn(ui, "sari@contoh.id")
        ui.waitForText("Sari Dekor")
        ui.onNodeWithText("Akun").assertExists()
        val container = ui.activity.container
        ui.activityRule.scenario.recreate()
        ui.waitForText("Sari Dekor")
        // The same container instance after recreate() shows that it outlives the activity. This
        // is why the session survives the restart.
        assertSame(container, ui.activity.container)
        ui.onNodeWithText("Masuk dengan Google").assertDoesNotExist()
    }

    @Test fun userWithoutVendorChecksAgainAndSignsOut() {
        app.signIn(ui, "budi@contoh.id")
        ui.waitForText("Halo, Budi")
        ui.onNodeWithText("Periksa lagi").performClick()
        // With no vendor on the server yet, "Periksa lagi" leaves the greeting in place. Once the
        // vendor is set on the stub user, the same button shows the vendor.
        ui.waitForText("Halo, Budi")
        app.stub.user("budi@contoh.id").vendor = Vendor("v-2", "Budi Foto", "budi-foto", "draft", "basic")
        ui.onNodeWithText("Periksa lagi").performClick()
        ui.waitForText("Budi Foto")
        app.stub.user("budi@contoh.id").vendor = null
        // Clearing the vendor before recreating shows that the restarted screen follows the
        // server's current answer.
        ui.activityRule.scenario.recreate()
        ui.waitForText("Halo, Budi")
        ui.onNodeWithText("Keluar").performClick()
        ui.waitForText("Masuk dengan Google")
        assertNull(ui.activity.container.tokens.current())
    }

    @Test fun refusedAndBrokenSignInShowTheirMessage() {
        // A null email is passed through to host.signInPage. The test expects this to end in the
        // refused message.
        app.signIn(ui, null)
        ui.waitForText("Masuk dibatalkan atau ditolak. Coba lagi.")
        // deliver touches the activity, so it runs on the UI thread. A code the server does not
        // know is refused by the exchange endpoint, and the server's own message is shown.
        ui.runOnUiThread { app.host.deliver(ui.activity, android.net.Uri.parse("dralelix://masuk?code=palsu")) }
        ui.waitForText("Kode masuk tidak sah atau sudah dipakai.")
        ui.runOnUiThread { app.host.deliver(ui.activity, android.net.Uri.parse("dralelix://masuk")) }
        ui.waitForText("Jawaban halaman masuk tidak lengkap. Coba lagi.")
    }

    @Test fun failedMeRequestShowsErrorBoxWhoseRetryWorks() {
        // Only the first call to the me endpoint fails. The retry button's request then succeeds
        // and the vendor appears.
        app.stub.failNext("api/m/v1/saya", 500)
        app.signIn(ui, "sari@contoh.id")
        ui.waitForText("Server sedang bermasalah (500).")
        ui.onNodeWithText("Coba lagi").performClick()
        ui.waitForText("Sari Dekor")
    }

    @Test fun expiredTokenIsRefreshedAndRefusedRefreshEndsSession() {
        app.signIn(ui, "budi@contoh.id")
        ui.waitForText("Halo, Budi")
        val before = ui.activity.container.tokens.current()!!
        // Once access tokens expire, the next "Periksa lagi" must go through a refresh. The
        // changed name proves that fresh data came back, and the comparison proves that both
        // tokens were replaced.
        app.stub.expireAccessTokens()
        app.stub.user("budi@contoh.id").name = "Bobby Santoso"
        ui.onNodeWithText("Periksa lagi").performClick()
        ui.waitForText("Halo, Bobby")
        val after = ui.activity.container.tokens.current()!!
        assert(after.accessToken != before.accessToken && after.refreshToken != before.refreshToken)
        // With sessions revoked, the refresh is refused. The app then returns to welcome and drops
        // its stored tokens.
        app.stub.revokeSessions()
        ui.onNodeWithText("Periksa lagi").performClick()
        ui.waitForText("Masuk dengan Google")
        assertNull(ui.activity.container.tokens.current())
    }
}
