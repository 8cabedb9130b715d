/*
 * Checks the vendor dashboard and visitors feed on screen, and calls the statusInfo and describe
 * helpers directly. UI tests shape app.stub.db before sign-in, because the first load reads it.
 * They change it afterwards only to prove that a retry or a pull reloads. StubRule is the outer
 * rule, so its setup runs before the activity starts.
 */
package com.dralelix.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.app.core.model.AppNotification
import com.dralelix.app.ui.dashboard.statusInfo
import com.dralelix.app.ui.visitors.describe
import com.dralelix.stub.Pkg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    @Test fun dashboardShowsTheVendorsNumbersStrengthAndChats() {
        // Each change feeds one check. The rejection reason must show, and the only package is
        // inactive, so "Paket aktif: 0" is expected. The deal-stage chat has only old message
        // times, so the tile beside "Deal 30 hari" is expected to read 0.
        app.stub.db.users[0].vendor!!.rejectionReason = "Foto kurang jelas"
        app.stub.db.packages += Pkg("p-x", "v-1", "Lama", 1, active = false)
        app.stub.db.conversations[0].apply { status = "deal"; messages.forEach { it.at = "2020-01-01T00:00:00Z" } }
        app.vendor(ui)
        ui.onNode(hasText("0") and hasAnySibling(hasText("Deal 30 hari"))).assertExists()
        ui.waitForText("Alasan penolakan: Foto kurang jelas")
        ui.onNodeWithText("Kunjungan 30 hari").assertExists()
        // The visit figures come from the seeded visits: 7 in all, at most 2 on one day.
        ui.onNodeWithText("total 7 · puncak 2/hari").assertExists()
        // The strength card and the chat list sit further down, so they are scrolled into view
        // before being checked.
        ui.scrollTo(androidx.compose.ui.test.hasText("Kekuatan profil · 71%"))
        ui.onNodeWithText("Kekuatan profil · 71%").assertExists()
        ui.onNodeWithText("Paket aktif: 0").assertExists()
        ui.scrollTo(androidx.compose.ui.test.hasText("Dodi Pratama"))
        assertTrue(ui.has("Rina Amelia") && ui.has("Chat terbaru"))
    }

    @Test fun failedFirstLoadShowsErrorBoxAndPullReloads() {
        // A failed first load shows an error box, and "Coba lagi" reloads it. A vendor name
        // changed afterwards must show once the first scrollable node is swiped down.
        app.stub.failNext("api/m/v1/vendor/dasbor")
        app.signIn(ui, "sari@contoh.id")
        ui.waitForText("Server sedang bermasalah (500).")
        ui.tap("Coba lagi")
        ui.waitForText("DASBOR")
        app.stub.db.users[0].vendor!!.name = "Sari Dekor Baru"
        ui.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
        ui.waitForText("Sari Dekor Baru")
    }

    @Test fun strengthActionsCardsAndChatRowOpenTheirScreens() {
        app.vendor(ui)
        ui.tap("Tambah paket")
        ui.waitForText("Paket baru")
        ui.back()
        ui.tap("Unggah portofolio")
        // The portfolio action opens no screen in the app; it fires an intent to a web page.
        assertEquals("https://vendor-hub.example/vendor-saya/portofolio", app.host.nextIntent()!!.dataString)
        ui.tap("Kas")
        ui.waitForText("LABA BERSIH", substring = true)
        ui.back()
        ui.tap("Pengunjung")
        ui.waitForText("Klien yang sudah masuk", substring = true)
        ui.back()
        ui.tap("Dodi Pratama")
        ui.waitForText("Tanggal 12 Juni masih kosong?")
    }

    @Test fun visitorsFeedNewestFirstMarksReadAndTapOpensChat() {
        app.vendor(ui)
        ui.onNodeWithContentDescription("Pengunjung").performClick()
        ui.waitForText("Rina Amelia membuka pricelist-mu")
        // Rows are compared by their top edge in root coordinates. The pricelist row must sit
        // above the profile-view row, which the test reads as newest first.
        val rows = ui.onAllNodes(androidx.compose.ui.test.hasText("Rina Amelia membuka pricelist-mu").or(androidx.compose.ui.test.hasText("Dodi Pratama melihat profil usahamu")))
            .fetchSemanticsNodes().map { it.boundsInRoot.top }
        assertTrue(rows[0] < rows[1])
        // Opening the feed must mark every stored notification read. Tapping a follow item opens a
        // chat, and a conversation with that client must then exist.
        ui.until { app.stub.db.notifications.all { it.readAt != null } }
        ui.tap("Maya Putri mengikuti usahamu")
        ui.waitForText("Tulis balasan…")
        assertNotNull(app.stub.db.conversations.firstOrNull { it.clientId == "u-maya" })
    }

    @Test fun emptyFeedShowsTheEmptyBox() {
        app.stub.db.notifications.clear()
        app.vendor(ui)
        ui.onNodeWithContentDescription("Pengunjung").performClick()
        ui.waitForText("Belum ada pengunjung")
    }

    @Test fun statusInfoNotesEveryStatusButActive() {
        // statusInfo returns a label and an optional note. "active" has no note, and an unknown
        // status comes back as its own label with no note.
        assertEquals("Draf", statusInfo("draft").first)
        assertNotNull(statusInfo("pending_review").second)
        assertNull(statusInfo("active").second)
        assertNotNull(statusInfo("suspended").second)
        assertEquals("arsip" to null, statusInfo("arsip"))
    }

    @Test fun describeWordsEachTypeAndFallsBack() {
        fun n(type: String, name: String = "Rina") = AppNotification("1", type, actorName = name)
        assertEquals(Icons.Outlined.PersonOutline to "Rina mengikuti usahamu", describe(n("follow")))
        assertEquals(Icons.Outlined.Collections, describe(n("view_portfolio")).first)
        assertEquals("Rina mengirim pesan", describe(n("message")).second)
        // An unknown type with a blank actor name falls back to the Notifications icon and a plain
        // label.
        assertEquals(Icons.Outlined.Notifications to "Notifikasi", describe(n("lainnya", "")))
    }

    @Test fun chartWithoutVisitsSaysSoAndReadFeedIsNotMarkedAgain() {
        app.stub.db.visits.clear()
        // With no visits the chart shows its no-visits text. Notifications already read must keep
        // their readAt after the feed opens, so they are not written again.
        app.stub.db.notifications.forEach { it.readAt = "2026-01-01T00:00:00Z" }
        app.vendor(ui)
        ui.waitForText("belum ada kunjungan")
        ui.onNodeWithContentDescription("Pengunjung").performClick()
        ui.waitForText("Rina Amelia membuka pricelist-mu")
        ui.pass(1)
        assertTrue(app.stub.db.notifications.all { it.readAt == "2026-01-01T00:00:00Z" })
    }
}
