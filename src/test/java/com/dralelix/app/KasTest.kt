/*
 * Exercises the cash book screen and calls the CashMath helpers directly. Before each test the
 * stub's cash entries are cleared and the seeded invoice payment is dated today, so that payment
 * is the only starting amount. Entries are added through the form. kasHits counts GET calls on the
 * cash API to tell whether a tap reloaded. StubRule is the outer rule, so its setup runs before
 * the activity starts.
 */
package com.dralelix.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.app.core.model.CashBucket
import com.dralelix.app.core.model.CashLine
import com.dralelix.app.core.util.CashMath
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class KasTest {
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    /** Only today's Rp1.000.000 payment of the seeded invoice (Rp3.500.000, overdue) is in the book. */
    @Before fun today() {
        app.stub.db.cash.clear()
        app.stub.db.invoices[0].payments[0].date = LocalDate.now().toString()
    }

    private fun openKas() { app.vendor(ui); ui.tap("Kas"); ui.waitForText("Saldo kas") }
    /**
     * entry taps an income or expense tile, types the amount, taps the last node showing the
     * category and saves. An empty category skips the pick.
     */
    private fun entry(tile: String, amount: String, category: String) {
        ui.tap(tile)
        ui.waitForText("Catat transaksi")
        ui.onNode(hasSetTextAction() and hasText("Jumlah (Rp)")).performTextReplacement(amount)
        if (category.isNotEmpty()) ui.onAllNodes(hasText(category)).onLast().performClick()
        ui.tap("Simpan")
    }
    private fun kasHits() = app.stub.hits.count { it.startsWith("GET /api/m/v1/kas") }

    @Test fun incomeAndExpenseMoveNetBalanceAndCategories() {
        openKas()
        // Rp1.000.000 + Rp500.000 gives Rp1.500.000, and a Rp200.000 expense leaves Rp1.300.000,
        // shown twice. The only expense category is 100.0%. Under "Masuk", the payment is
        // Rp1.000.000 of Rp1.500.000, which is 66.7%.
        entry("Pemasukan", "500000", "DP")
        ui.waitForText("Rp1.500.000")
        entry("Pengeluaran", "200000", "Bahan")
        ui.waitForText("Rp1.300.000")
        assertEquals(2, ui.onAllNodes(hasText("Rp1.300.000")).fetchSemanticsNodes().size)
        ui.onNodeWithText("Rp200.000 · 100.0%").assertExists()
        ui.tap("Masuk")
        ui.waitForText("Rp1.000.000 · 66.7%")
    }

    @Test fun linesFilterEditDeleteAndInvoiceLineOpensItsInvoice() {
        // One Rp300.000 expense dated today is added. The "Keluar" filter must hide the invoice
        // payment line.
        app.stub.db.cash += com.dralelix.stub.Cash("k-1", "v-1", "keluar", 300000, "Transport", "Sewa mobil", LocalDate.now().toString())
        openKas()
        ui.onAllNodes(hasText("Keluar")).onLast().performClick()
        ui.waitGone("Invoice INV-2026-001")
        ui.onAllNodes(hasText("Transport")).onLast().performClick()
        ui.waitForText("Ubah transaksi")
        // The edit form shows the stored amount as plain digits. The saved value shows with a "−"
        // sign.
        ui.onNode(hasSetTextAction() and hasText("300000")).performTextReplacement("350000")
        ui.tap("Simpan")
        ui.waitForText("−Rp350.000")
        ui.onAllNodes(hasText("Transport")).onLast().performClick()
        ui.tap("Hapus")
        // Deleting empties the stub's cash entries. The "Invoice" filter then leaves only the
        // payment line, and that line opens its invoice.
        ui.until { app.stub.db.cash.isEmpty() }
        ui.waitGone("−Rp350.000")
        ui.tap("Invoice")
        ui.waitGone("Sewa mobil", substring = true)
        ui.tap("Invoice INV-2026-001")
        ui.waitForText("Catat pembayaran")
    }

    @Test fun periodSwitchesOnceTheLastChosenStaysAndReceivableOpensTheList() {
        openKas()
        // The next cash request is held for 1.5 s while two periods are tapped in a row. After
        // waiting 2.5 s, the yearly view with its three periods must still be shown.
        app.stub.delayNext("api/m/v1/kas", 1500)
        ui.tap("Mingguan")
        ui.tap("Tahunan")
        ui.waitForText("${LocalDate.now().year}")
        val late = System.currentTimeMillis() + 2500
        ui.until { System.currentTimeMillis() > late }
        ui.onNodeWithContentDescription("Grafik masuk dan keluar, 3 periode").assertExists()
        // Tapping the period already chosen must not send another cash request.
        val before = kasHits()
        ui.tap("Tahunan")
        ui.pass(1)
        assertEquals(before, kasHits())
        // The receivable summary counts the overdue seeded invoice. Its Rp2.500.000 remainder
        // opens the invoice list.
        ui.onNodeWithText("1 invoice · 1 lewat tempo").assertExists()
        ui.tap("Rp2.500.000")
        ui.waitForText("Invoice baru")
    }

    @Test fun emptyAmountIsRefusedAndTheFormStays() {
        openKas()
        entry("Pemasukan", "", "DP")
        ui.waitForText("Isi jumlah lebih dari Rp0.")
        ui.onNodeWithText("Catat transaksi").assertExists()
    }

    @Test fun cashMathRules() {
        // b builds a bucket whose net is income minus expense.
        fun b(i: Long, e: Long) = CashBucket("k", "l", "s", "e", i, e, i - e)
        // With no buckets the axis top is Rp1.000.000, and Rp3.400.000 rounds up to Rp5.000.000.
        // An expense of exactly Rp1.000.000 counts and stays as it is.
        assertEquals(1_000_000, CashMath.axisMax(emptyList()))
        assertEquals(5_000_000, CashMath.axisMax(listOf(b(3_400_000, 10))))
        assertEquals(1_000_000, CashMath.axisMax(listOf(b(0, 1_000_000))))
        // change measures against the second value, e.g. (150 − 120) / 120 = "+25%". It uses "−"
        // for drops and returns null when the second value is 0.
        assertEquals("+25%", CashMath.change(150, 120))
        assertEquals("−50%", CashMath.change(50, 100))
        assertNull(CashMath.change(50, 0))
        val lines = listOf(CashLine("1", "masuk", 1, "c", date = "d"), CashLine("2", "keluar", 1, "c", date = "d"), CashLine("3", "masuk", 1, "c", date = "d", source = "invoice"))
        // filter matches "keluar" on type and "invoice" on source, and "semua" keeps every line.
        assertEquals(listOf("2"), CashMath.filter(lines, "keluar").map { it.id })
        assertEquals(listOf("3"), CashMath.filter(lines, "invoice").map { it.id })
        assertEquals(3, CashMath.filter(lines, "semua").size)
        // showLabel holds for 1 of 6 and for 7 of 8, but not for 6 of 8.
        assertTrue(CashMath.showLabel(1, 6))
        assertTrue(CashMath.showLabel(7, 8) && !CashMath.showLabel(6, 8))
    }
}
