/*
 * Drives the package list and editor after app.vendor(ui): adding, editing with a discount and
 * included items, deleting after a confirm, refused saves, and pull to refresh. add opens the
 * editor from the add button, fills name and price and saves. field finds an input by its label
 * text.
 */
package com.dralelix.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.stub.Pkg
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PackagesTest {
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    private fun field(label: String, text: String) = ui.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    private fun add(name: String, price: String) {
        ui.onNodeWithContentDescription("Tambah paket").performClick()
        ui.waitForText("Simpan paket")
        field("Nama paket", name)
        field("Harga (Rp)", price)
        ui.tap("Simpan paket")
    }

    @Test fun addEditAndDeletePackages() {
        app.vendor(ui)
        ui.tap("Paket")
        ui.waitForText("Belum ada paket")
        add("Lamaran rustic", "3500000")
        ui.waitForText("Rp3.500.000")
        add("Pernikahan 200 tamu", "25000000")
        ui.waitForText("Rp25.000.000")
        ui.tap("Lamaran rustic")
        ui.waitForText("Ubah paket")
        // A discount shows with the original price in brackets. The included-items text is stored
        // split at the line break.
        field("Harga diskon (opsional)", "3000000")
        field("Yang didapat klien", "Backdrop\nBunga meja")
        ui.tap("Simpan paket")
        ui.waitForText("Rp3.000.000 (dari Rp3.500.000)")
        assertEquals(listOf("Backdrop", "Bunga meja"), app.stub.db.packages.first { it.name == "Lamaran rustic" }.includes)
        ui.tap("Pernikahan 200 tamu")
        ui.tap("Hapus paket")
        // The first delete is cancelled. The second is confirmed with the first "Hapus" match,
        // leaving one stored package.
        ui.tap("Batal")
        ui.tap("Hapus paket")
        ui.onAllNodes(hasText("Hapus"))[0].performClick()
        ui.waitForText("Paket dihapus.")
        ui.waitGone("Pernikahan 200 tamu")
        assertEquals(1, app.stub.db.packages.size)
    }

    @Test fun refusedSaveKeepsTheEditorAndPullRefreshes() {
        app.stub.db.packages += Pkg("p-1", "v-1", "Lamaran", 3500000)
        app.vendor(ui)
        ui.tap("Paket")
        // A blank name is refused and the editor stays open. Typing a name clears that message
        // before a blank price is refused in turn.
        add("", "1000")
        ui.waitForText("Nama paket wajib diisi.")
        ui.onNodeWithText("Paket baru").assertExists()
        field("Nama paket", "Foto saja")
        field("Harga (Rp)", "")
        ui.waitGone("Nama paket wajib diisi.")
        ui.tap("Simpan paket")
        ui.waitForText("Harga paket wajib diisi.")
        ui.back()
        // The test expects the swipe-down pull to bring in a package added in the stub after the
        // list loaded.
        app.stub.db.packages += Pkg("p-x", "v-1", "Dari web", 500000)
        ui.waitForText("Lamaran")
        ui.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
        ui.waitForText("Dari web")
    }
}
