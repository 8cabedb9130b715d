/*
 * Drives the vendor's chat screens through MainActivity: the list with its stage filter, a thread
 * with templates, sending, stage changes and contact links, attachments, clearing, and failure
 * notices. StubRule is the outer rule (order 0), so its setup runs before the Compose rule starts
 * the activity. Each test acts through ui and checks the result both on screen and in app.stub.db.
 * Outgoing intents are read back with app.host.nextIntent(), and client messages are pushed with
 * app.stub.chats.clientSays.
 */
package com.dralelix.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ChatTest {
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    /**
     * Both helpers begin with app.vendor(ui). openThread treats the text "Tahap follow-up" as the
     * sign that the thread screen is open.
     */
    private fun openChats() { app.vendor(ui); ui.tap("Chat"); ui.waitForText("Chat klien") }
    private fun openThread(name: String) { openChats(); ui.tap(name); ui.waitForText("Tahap follow-up") }
    /**
     * The reply field is found by its set-text action plus the text "Tulis balasan…". Tests that
     * have already typed a draft look it up by the typed value instead.
     */
    private fun input() = ui.onNode(hasSetTextAction() and hasText("Tulis balasan…"))
    private fun sendButton() = ui.onNodeWithContentDescription("Kirim")

    @Test fun listFiltersByStageAndNewChatsArriveWithoutAPull() {
        openChats()
        // Picking "Negosiasi" must hide the thread outside that stage and keep the one inside it.
        // "Deal" has no thread yet, and tapping it a second time clears the filter so the full
        // list returns.
        ui.tap("Negosiasi")
        ui.waitGone("Dodi Pratama")
        assertTrue(ui.has("Rina Amelia"))
        ui.tap("Deal")
        ui.waitForText("Tidak ada chat di tahap ini")
        ui.tap("Deal")
        ui.waitForText("Dodi Pratama")
        // The new client's chat is added only in the stub. After a few idle passes it must appear
        // in the list with no pull to refresh.
        app.stub.chats.clientSays("v-1", "u-maya", "Halo, mau tanya paket")
        ui.pass(4)
        ui.waitForText("Maya Putri")
    }

    @Test fun noChatsShowsTheEmptyText() {
        // With every conversation removed before the list opens, the list must show its general
        // empty text rather than the per-stage one.
        app.stub.db.conversations.clear()
        openChats()
        ui.waitForText("Belum ada chat")
    }

    @Test fun threadTemplatesSendingStagesAndContacts() {
        openThread("Dodi Pratama")
        ui.onNodeWithText("Tanggal 12 Juni masih kosong?").assertExists()
        // Send stays disabled while the field is empty. The "Sapa" template fills the field with
        // text beginning "Halo Kak".
        sendButton().assertIsNotEnabled()
        ui.tap("Sapa")
        ui.onNode(hasSetTextAction() and hasText("Halo Kak", substring = true)).assertExists()
        sendButton().performClick()
        // After the send, the template hints go away and the stage chip "Dibalas" becomes
        // selected. The stored thread's last message must start with the template text.
        ui.waitGone("Contoh yang bisa dikirim:")
        ui.waitUntil(10_000) { ui.onAllNodes(hasText("Dibalas") and isSelected()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(app.stub.db.conversations.first { it.id == "c-dodi" }.messages.last().body.startsWith("Halo Kak"))
        // The phone and email rows must fire intents whose data are tel: and mailto: built from
        // the shown values.
        ui.tap("085712345678")
        assertEquals("tel:085712345678", app.host.nextIntent()!!.dataString)
        ui.tap("dodi@contoh.id")
        assertEquals("mailto:dodi@contoh.id", app.host.nextIntent()!!.dataString)
        ui.tap("Deal")
        // The stage chip writes through: the test waits until the stored status reads "deal". A
        // client message pushed while the thread is open must then appear without any user action.
        ui.until { app.stub.db.conversations.first { it.id == "c-dodi" }.status == "deal" }
        app.stub.chats.clientSays("v-1", "u-dodi", "Oke deal ya Kak")
        ui.pass(4)
        ui.waitForText("Oke deal ya Kak")
        ui.onNodeWithContentDescription("Kembali").performClick()
        ui.tap("Deal")
        ui.waitForText("Dodi Pratama")
    }

    @Test fun attachmentPendingRemovedSentAndOpened() {
        openThread("Rina Amelia")
        val file = File.createTempFile("brosur", ".pdf").apply { writeText("isi brosur") }
        // pick() expects the attach button to fire ACTION_GET_CONTENT. It answers on the UI thread
        // through the Robolectric shadow with a file Uri; the pending chip then shows the file
        // name.
        fun pick() {
            ui.onNodeWithContentDescription("Lampirkan berkas").performClick()
            ui.waitForIdle()
            val picker = app.host.nextIntent()!!
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            ui.runOnUiThread { shadowOf(ui.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
            ui.waitForText("📎 ${file.name}")
        }
        pick()
        // Removing the pending chip must hide it. Only the second pick is sent.
        ui.onNodeWithContentDescription("Lepas lampiran").performClick()
        ui.waitGone("📎 ${file.name}")
        pick()
        sendButton().performClick()
        // First the stored message gains an attachment. The chip in the thread becomes clickable
        // only once the sent message carries it.
        ui.until { app.stub.db.conversations.first { it.id == "c-rina" }.messages.last().attachment != null }
        ui.until { ui.onAllNodes(hasText("📎 ${file.name}") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        ui.tap("📎 ${file.name}")
        // Opening the sent attachment fires an intent with a URL as its data. Fetching that URL
        // must return exactly the text written to the temp file.
        val url = app.host.nextIntent()!!.dataString!!
        assertEquals("isi brosur", OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body.string())
    }

    @Test fun clearingAfterConfirmEmptiesTheChatAndKeepsItsStage() {
        openThread("Rina Amelia")
        // Clearing goes through the overflow menu and a confirm dialog, then returns to the list.
        // The messages are emptied while the stored stage "nego" stays.
        ui.onNodeWithContentDescription("Aksi lain").performClick()
        ui.tap("Kosongkan chat")
        ui.waitForText("Kosongkan chat?")
        ui.tap("Kosongkan")
        ui.waitForText("Chat klien")
        val c = app.stub.db.conversations.first { it.id == "c-rina" }
        assertTrue(c.messages.isEmpty())
        assertEquals("nego", c.status)
    }

    @Test fun failedSendAndUploadShowTheirNoticeAndKeepTheDraft() {
        openThread("Rina Amelia")
        input().performTextReplacement("Bisa, Kak")
        // failNext makes the next send call fail, and the notice is expected to show 500 when no
        // status is given. The draft must stay in the field and must not reach the stored
        // messages.
        app.stub.failNext("api/m/v1/chat/c-rina/pesan")
        sendButton().performClick()
        ui.waitForText("Server sedang bermasalah (500).")
        ui.onNode(hasSetTextAction() and hasText("Bisa, Kak")).assertExists()
        assertFalse(app.stub.db.conversations.first { it.id == "c-rina" }.messages.any { it.body == "Bisa, Kak" })
        // The notice must disappear by itself before the upload failure is set up with status 413.
        // The upload starts as soon as the picked file returns, and the draft must survive that
        // failure too.
        ui.waitGone("Server sedang bermasalah (500).")
        app.stub.failNext("api/m/v1/chat/c-rina/lampiran", 413)
        ui.onNodeWithContentDescription("Lampirkan berkas").performClick()
        ui.waitForIdle()
        val file = File.createTempFile("foto", ".jpg").apply { writeText("x") }
        ui.runOnUiThread { shadowOf(ui.activity).receiveResult(app.host.nextIntent()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
        ui.waitForText("Server sedang bermasalah (413).")
        ui.onNode(hasSetTextAction() and hasText("Bisa, Kak")).assertExists()
    }
}
