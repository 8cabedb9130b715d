package com.dralelix.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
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
        assert(app.host.nextIntent()!!.dataString == "https://eventhub.example/masuk/vendor")
    }

    @Test fun userWithoutVendorSeesNotVendorAndCanSignOut() {
        app.signIn(ui, "budi@contoh.id")
        ui.waitForText("Halo, Budi")
        ui.onNodeWithText("Keluar").performClick()
        ui.waitForText("Masuk dengan Google")
    }
}
