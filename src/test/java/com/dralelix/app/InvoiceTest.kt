/*
 * Covers the invoice screens and calls three helpers directly: phone normalising, the
 * thousands-dot transformation and InvoiceDraft.toSave. UI tests fill forms through field(), save,
 * then check both the screen and the matching record in app.stub.db. OneContact answers contact
 * queries so that the contact picker can be driven under Robolectric. StubRule is the outer rule,
 * so its setup runs before the activity starts.
 */
package com.dralelix.app

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.app.core.util.DraftItem
import com.dralelix.app.core.util.InvoiceDraft
import com.dralelix.app.ui.components.ThousandsTransformation
import com.dralelix.app.ui.components.normalizePhoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The phone's contacts, holding one contact. */
class OneContact : ContentProvider() {
    override fun onCreate() = true
    /**
     * Any query, whatever its Uri, projection or selection, returns the same single row of name
     * and number. The dashed number makes the screen normalise it.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { addRow(arrayOf("Lina Kartika", "0812-3456-789")) }
    override fun getType(uri: Uri): String? = null
    /**
     * The write methods change nothing and report no rows affected.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(AndroidJUnit4::class)
class InvoiceTest {
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    /**
     * Labels repeat once a second item line or a second bank account exists, so index chooses
     * which match gets the text.
     */
    private fun field(label: String, text: String, index: Int = 0) {
        ui.scrollTo(hasText(label))
        ui.onAllNodes(hasSetTextAction() and hasText(label))[index].performTextReplacement(text)
    }
    private fun openInvoices() { app.vendor(ui); ui.tap("Invoice"); ui.waitForText("Invoice baru") }
    /**
     * The two lines give the expected total: 2 × Rp1.500.000 + 10 × Rp75.000 = Rp3.750.000.
     */
    private fun newInvoice(client: String) {
        ui.tap("Invoice baru")
        ui.waitForText("Simpan draf")
        field("Nama klien", client)
        field("Barang/jasa 1", "Dekor pelaminan")
        field("Jumlah", "2")
        field("Harga (Rp)", "1500000")
        ui.tap("+ Tambah baris")
        field("Barang/jasa 2", "Bunga meja")
        field("Jumlah", "10", 1)
        field("Harga (Rp)", "75000", 1)
        ui.waitForText("Total Rp3.750.000")
    }
    private fun inv(client: String) = app.stub.db.invoices.first { it.clientName == client }

    @Test fun createEditSendAndPayInParts() {
        openInvoices()
        newInvoice("Tono")
        ui.tap("Simpan draf")
        ui.waitForText("Draf")
        assertEquals("draf", inv("Tono").status)
        assertEquals(3_750_000, inv("Tono").total)
        ui.onNodeWithContentDescription("Ubah").performClick()
        ui.waitForText("Ubah invoice")
        ui.waitForText("Total Rp3.750.000")
        // Quantity 1 on the first line makes the total Rp1.500.000 + Rp750.000 = Rp2.250.000.
        // "Simpan & kirim" stores the invoice as sent.
        field("Jumlah", "1")
        ui.tap("Simpan & kirim")
        ui.waitForText("Catat pembayaran")
        assertEquals("terkirim" to 2_250_000L, inv("Tono").status to inv("Tono").total)
        // Paying Rp1.000.000 leaves Rp1.250.000, and index 1 picks the second node with that text.
        // The second press, with no amount typed, must reach "Lunas", so the amount field is
        // expected to hold the remainder by then.
        field("Jumlah dibayar (Rp)", "1000000")
        ui.onAllNodes(hasText("Catat pembayaran"))[1].performClick()
        ui.waitForText("Dibayar sebagian")
        ui.waitForText("Rp1.250.000")
        ui.onAllNodes(hasText("Catat pembayaran"))[1].performClick()
        ui.waitForText("Lunas")
        assertEquals("lunas", inv("Tono").status)
        ui.onNodeWithContentDescription("Ubah").performClick()
        ui.waitForText("Total Rp2.250.000")
        // Quantity 2 brings the total back to Rp3.750.000 against Rp2.250.000 paid, so the paid
        // invoice must return to "Dibayar sebagian".
        field("Jumlah", "2")
        ui.tap("Simpan & kirim")
        ui.waitForText("Dibayar sebagian")
        ui.back()
        ui.waitForText("Invoice baru")
    }

    @Test fun whatsAppShareCarriesTheSettingsAndCancelHidesEdit() {
        openInvoices()
        ui.onNodeWithContentDescription("Rekening & pengirim").performClick()
        ui.waitForText("Rekening 2")
        // Index 1 fills the second account. Those values must then appear in the shared text.
        field("Bank", "Mandiri", 1)
        field("Nomor rekening", "9988776655", 1)
        field("Atas nama", "Sari W", 1)
        ui.tap("Simpan")
        ui.waitForText("Invoice baru")
        app.stub.db.invoices[0].clientPhone = "0813 7778 8899"
        ui.tap("Rina Amelia")
        ui.tap("Kirim lewat WhatsApp")
        var sent: Intent? = null
        // The share intent can arrive late, so the test polls nextIntent until it gets one.
        ui.until { sent = app.host.nextIntent(); sent != null }
        // The stored phone "0813 7778 8899" must become the path 6281377788899. The text must
        // carry the invoice number, the remaining Rp3.500.000 − Rp1.000.000 = Rp2.500.000 and the
        // second account.
        assertEquals("/6281377788899", Uri.parse(sent!!.dataString).path)
        val text = Uri.parse(sent!!.dataString).getQueryParameter("text")!!
        assertTrue(text, text.contains("INV-2026-001") && text.contains("Sisa tagihan: Rp2.500.000") && text.contains("Mandiri 9988776655 a.n. Sari W"))
        ui.tap("Kirim lewat Email")
        ui.waitForText("Invoice INV-2026-001 dikirim ke rina@contoh.id.")
        // After the email confirmation, "Batal" must hide the payment form and the edit button.
        ui.tap("Batal")
        ui.waitGone("Catat pembayaran")
        ui.onNodeWithContentDescription("Ubah").assertDoesNotExist()
    }

    @Test fun draftIsDeletedAfterConfirming() {
        openInvoices()
        newInvoice("Hapus Saya")
        ui.tap("Simpan draf")
        // The first attempt is dismissed with the last "Batal" node and the draft stays stored.
        // The second attempt is confirmed with the first "Hapus" match.
        ui.onNodeWithContentDescription("Hapus").also { ui.waitForText("Draf") }.performClick()
        ui.onAllNodes(hasText("Batal")).onLast().performClick()
        assertEquals(1, app.stub.db.invoices.count { it.clientName == "Hapus Saya" })
        ui.onNodeWithContentDescription("Hapus").performClick()
        ui.onAllNodes(hasText("Hapus"))[0].performClick()
        ui.waitForText("Invoice baru")
        assertTrue(app.stub.db.invoices.none { it.clientName == "Hapus Saya" })
    }

    @Test fun contactAndDatesPickedAndARefusedSaveKeepsTheForm() {
        // OneContact is registered under the contacts authority, so the picked content Uri
        // resolves to its row.
        Robolectric.buildContentProvider(OneContact::class.java).create("com.android.contacts")
        openInvoices()
        ui.tap("Invoice baru")
        // An empty form is refused with the client-name message first. Picking the contact fills
        // the name and 628123456789, and the message clears.
        ui.tap("Simpan draf")
        ui.waitForText("Isi nama klien.")
        ui.tap("👥 Pilih nomor dari kontak")
        val pick = app.host.nextIntent()!!
        ui.runOnUiThread { shadowOf(ui.activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1"))) }
        ui.waitForText("628123456789")
        ui.onNode(hasSetTextAction() and hasText("Lina Kartika")).assertExists()
        ui.waitGone("Isi nama klien.")
        ui.tap("Simpan draf")
        // With a name present, the next refusal asks for at least one line.
        ui.waitForText("Tambahkan minimal satu barang/jasa.")
        field("Barang/jasa 1", "Dekor")
        field("Harga (Rp)", "500000")
        // The due date is cleared and the first date picker is confirmed with "Pilih". The saved
        // invoice must still have no due date.
        ui.onNodeWithContentDescription("Kosongkan").performScrollTo().performClick()
        ui.onAllNodes(hasContentDescription("Pilih tanggal"))[0].performScrollTo().performClick()
        ui.tap("Pilih")
        ui.tap("Simpan draf")
        ui.waitForText("Draf")
        assertNull(app.stub.db.invoices.last().dueDate)
        // Leaving and coming back must not bring back the earlier form error.
        ui.back()
        ui.waitForText("Invoice baru")
        assertFalse(ui.has("Tambahkan minimal satu barang/jasa."))
    }

    @Test fun invoiceFromAChatIsLinked() {
        app.vendor(ui)
        // Starting from a chat's overflow menu links the invoice. The form says so, and the stored
        // invoice carries that conversation's id.
        ui.tap("Chat"); ui.tap("Rina Amelia"); ui.waitForText("Tahap follow-up")
        ui.onNodeWithContentDescription("Aksi lain").performClick()
        ui.tap("Buat invoice untuk chat ini")
        ui.waitForText("Terhubung ke chat klien")
        field("Barang/jasa 1", "Pelunasan dekor")
        field("Harga (Rp)", "2500000")
        ui.tap("Simpan draf")
        ui.waitForText("Draf")
        assertEquals("c-rina", app.stub.db.invoices.last().conversationId)
    }

    @Test fun phoneNumbersNormalise() {
        // A leading 0 becomes 62 and separators drop, "+62" keeps its digits, and a bare 8… number
        // gets 62 in front. Another country code, or too few digits, gives an empty result.
        assertEquals("628123456789", normalizePhoneId("0812-3456-789"))
        assertEquals("6281234567890", normalizePhoneId("+62 812-3456-7890"))
        assertEquals("628123456789", normalizePhoneId("8123456789"))
        assertEquals("", normalizePhoneId("+1 415 555 0100"))
        assertEquals("", normalizePhoneId("0812"))
    }

    @Test fun thousandsDotsAndCursorMapping() {
        // "1234567" becomes "1.234.567", and each offset shifts by the dots before it. Original 2
        // (after "12") maps to 3 (after "1.2"), and 7 maps to 9. Transformed 2 (after "1.") maps
        // back to 1. Three digits get no dot.
        val t = ThousandsTransformation.filter(AnnotatedString("1234567"))
        assertEquals("1.234.567", t.text.text)
        assertEquals(0, t.offsetMapping.originalToTransformed(0))
        assertEquals(3, t.offsetMapping.originalToTransformed(2))
        assertEquals(9, t.offsetMapping.originalToTransformed(7))
        assertEquals(1, t.offsetMapping.transformedToOriginal(2))
        assertEquals(7, t.offsetMapping.transformedToOriginal(9))
        assertEquals("250", ThousandsTransformation.filter(AnnotatedString("250")).text.text)
    }

    @Test fun draftToSaveKeepsFilledLinesAndEmptiesAsNull() {
        // toSave trims the name and drops the blank line. An empty quantity counts as 1 and the
        // price's dots are stripped: 1 × 1.500.000 + 3 × 20.000 = 1.560.000. Missing due date and
        // chat stay null, while a given id and chatId pass through.
        val d = InvoiceDraft(" Rina ", items = listOf(DraftItem("Dekor", "", "1.500.000"), DraftItem(), DraftItem("Bunga", "3", "20000")), issueDate = "2026-12-01")
        val save = d.toSave("", "draf")
        assertNull(save.id); assertNull(save.dueDate); assertNull(save.conversationId)
        assertEquals("Rina", save.clientName)
        assertEquals(listOf(1 to 1_500_000L, 3 to 20_000L), save.items.map { it.qty to it.price })
        assertEquals(1_560_000, d.total())
        assertEquals("i-1" to "c-1", d.copy(chatId = "c-1").toSave("i-1", "terkirim").let { it.id to it.conversationId })
    }
}
