/*
 * Drives the account screen against the stub server. It covers the header, the screen's outward
 * links, sign-out confirmation, and the business-profile form's validation and saving. Each test
 * signs in as the seeded vendor through openAccount and acts on visible labels. It then checks
 * either the intent the host received or the vendor record in the stub's database.
 */
package com.dralelix.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccountTest {
    /**
     * Order 0 makes StubRule the outer rule, so the stub server is running before MainActivity
     * launches and stops only after the activity rule finishes.
     */
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    /**
     * Waits for the status line, so that no test acts before the account content is on screen.
     */
    private fun openAccount() { app.vendor(ui); ui.tap("Akun"); ui.waitForText("Tayang · paket Pro") }
    private fun field(label: String, text: String) {
        // Scrolls first, so a field in a lazy list is composed before it is looked up.
        ui.scrollTo(hasText(label))
        // hasSetTextAction picks the editable node, because the label text alone could also match
        // plain Text nodes.
        ui.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    }

    @Test fun accountShowsTheBusinessAndOpensItsPages() {
        openAccount()
        ui.onNodeWithText("Sari Wulandari · sari@contoh.id").assertExists()
        ui.tap("Lihat ruangan saya")
        // The !! makes a missing intent fail with an exception rather than an assertion message.
        assertEquals("https://vendor-hub.example/vendor/sari-dekor", app.host.nextIntent()!!.dataString)
        ui.tap("Portofolio")
        assertEquals("https://vendor-hub.example/vendor-saya/portofolio", app.host.nextIntent()!!.dataString)
        ui.tap("Grazea · asisten marketing")
        ui.waitForText("GRAZEA")
    }

    @Test fun signOutAsksFirst() {
        openAccount()
        ui.tap("Keluar")
        ui.tap("Batal")
        // Cancelling the dialog must leave the stored session in place.
        assertNotNull(ui.activity.container.tokens.current())
        ui.tap("Keluar")
        ui.waitForText("Keluar dari akun?")
        // Two nodes now read Keluar; the test clicks the second, which it takes as the dialog's
        // confirm button.
        ui.onAllNodes(hasText("Keluar"))[1].performClick()
        ui.waitForText("Masuk dengan Google")
        assertNull(ui.activity.container.tokens.current())
    }

    @Test fun profileRulesShowOnTheButtonAndASaveGoesBackWithTheNewName() {
        openAccount()
        ui.tap("Ubah profil usaha")
        ui.waitForText("Simpan profil")
        // The venue booking section appears only when links exist; the last test seeds one to show
        // it.
        ui.onNodeWithText("Tautan booking hotel/venue").assertDoesNotExist()
        field("Nama usaha / ruangan", "S")
        // A single character is not accepted as a business name.
        ui.waitForText("Isi nama usaha")
        field("Nama usaha / ruangan", "Sari Dekor & Bunga")
        field("WhatsApp usaha", "0812 345")
        ui.waitForText("Isi WhatsApp usaha")
        field("WhatsApp usaha", "0812 3456 7890")
        // The seeded form starts with both types selected. Tapping each clears them and raises the
        // at-least-one rule; re-selecting Pernikahan leaves exactly the one asserted at the end.
        ui.tap("Lamaran"); ui.tap("Pernikahan")
        ui.waitForText("Pilih minimal satu jenis acara")
        ui.tap("Pernikahan")
        // Non-digits are dropped, so 20a1x9 is stored as 2019.
        field("Berdiri sejak (opsional)", "20a1x9")
        // Empty entries and surrounding spaces are dropped, leaving rustic, outdoor, boho.
        field("Tag khas (pisah koma) · ruang indoor, outdoor…", "rustic, , outdoor ,boho")
        ui.tap("Simpan profil")
        ui.waitForText("Tayang · paket Pro")
        ui.waitForText("Sari Dekor & Bunga")
        val v = app.stub.db.users[0].vendor!!
        assertEquals(listOf("rustic", "outdoor", "boho"), v.tags)
        assertEquals(2019, v.sinceYear)
        assertEquals(listOf("pernikahan"), v.eventTypes)
    }

    @Test fun bookingLinksForVenuesAndARefusedSaveStays() {
        // Set before sign-in so the form opens with the booking section.
        app.stub.db.users[0].vendor!!.bookingLinks = listOf("https://agoda.example/sari")
        openAccount()
        ui.tap("Ubah profil usaha")
        ui.waitForText("Tautan booking hotel/venue")
        field("Link reservasi (agoda, tiket, airbnb…)", "https://agoda.example/sari\n\nbooking-tanpa-skema")
        ui.tap("Simpan profil")
        ui.waitForText("Tautan booking harus diawali https://.")
        ui.onNodeWithText("Simpan profil").assertExists()
        field("Link reservasi (agoda, tiket, airbnb…)", "https://agoda.example/sari\nhttps://tiket.example/sari")
        ui.tap("Simpan profil")
        ui.waitForText("Tayang · paket Pro")
        // The links are stored in the order they were typed.
        assertEquals(listOf("https://agoda.example/sari", "https://tiket.example/sari"), app.stub.db.users[0].vendor!!.bookingLinks)
    }
}
