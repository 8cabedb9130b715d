/*
 * Unit tests for BudgetForm's helpers: money parsing, the settings and item validators, default
 * category order, and how plan choices are resolved and grouped. Nothing runs in the UI. Each case
 * calls a helper directly and pins the exact message or value it returns.
 */
package com.dralelix.app

import com.dralelix.app.core.model.BudgetAdvice
import com.dralelix.app.core.model.BudgetCandidate
import com.dralelix.app.core.model.BudgetPackageOption
import com.dralelix.app.core.model.BudgetPlanLine
import com.dralelix.app.core.util.BudgetForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BudgetFormTest {
    @Test fun moneyDigitsDropSeparatorsAndLeadingZerosAndKeepTwelve() {
        // Every non-digit and the leading zeros go, so Rp 001.500.000 gives 1500000.
        assertEquals("1500000", BudgetForm.digits("Rp 001.500.000"))
        // Input is cut to twelve digits, which drops the thirteenth.
        assertEquals("123456789012", BudgetForm.digits("1234567890123"))
        // Text with no digits parses as zero, not as an error.
        assertEquals(0L, BudgetForm.money("abc"))
    }

    @Test fun settingsNeedPositiveBudgetAndGuestsInRange() {
        assertEquals("Isi total budget dalam rupiah.", BudgetForm.settingsError("", ""))
        // Twelve digits survive digits(), yet 100000000001 still fails, so the budget also has a
        // ceiling below that value.
        assertEquals("Isi total budget dalam rupiah.", BudgetForm.settingsError("100000000001", ""))
        // 100001 guests is just past the range; an empty guest count is accepted.
        assertEquals("Jumlah tamu antara 1 dan 100.000.", BudgetForm.settingsError("Rp 50.000.000", "100001"))
        assertNull(BudgetForm.settingsError("Rp 50.000.000", ""))
        assertNull(BudgetForm.settingsError("50000000", "300"))
    }

    @Test fun itemRulesInOrder() {
        // The rules are checked in order: a blank category is reported first, and a 121-character
        // name fails the name rule.
        assertEquals("Pilih kategori.", BudgetForm.itemError(" ", "Dekor", "1", ""))
        assertEquals("Isi nama pengeluaran.", BudgetForm.itemError("dekor", "x".repeat(121), "1", ""))
        assertEquals("Isi perkiraan harga.", BudgetForm.itemError("dekor", "Dekor", "", ""))
        assertEquals("Jumlah dibayar tidak valid.", BudgetForm.itemError("dekor", "Dekor", "5000", "100000000001"))
        // Separators are allowed in the price, and an empty paid amount passes.
        assertNull(BudgetForm.itemError("dekor", "Dekor", "5.000", ""))
    }

    @Test fun categoriesByShareAndUnknownEventIsEmpty() {
        val guide = mapOf("nikah" to mapOf("foto" to 0.1, "venue" to 0.4, "dekor" to 0.2))
        // Sorted by descending share: venue 0.4, dekor 0.2, foto 0.1. An event missing from the
        // guide gives an empty list.
        assertEquals(listOf("venue", "dekor", "foto"), BudgetForm.defaultCategories(guide, "nikah"))
        assertEquals(emptyList<String>(), BudgetForm.defaultCategories(guide, "wisuda"))
    }

    @Test fun choicesFollowOptionsThenThePick() {
        val pick = BudgetCandidate("p-pick")
        val lines = listOf(
            BudgetPlanLine("venue", pick, listOf(BudgetCandidate("p-1"))),
            BudgetPlanLine("dekor", null, listOf(BudgetCandidate("p-2"))),
        )
        val advice = BudgetAdvice(lines)
        val choice = BudgetForm.initialChoice(advice)
        // Each line starts on its own pick's id, or on null where it has no pick.
        assertEquals(mapOf("venue" to "p-pick", "dekor" to null), choice)
        assertEquals(pick, BudgetForm.chosen(lines[0], choice))
        assertEquals(BudgetCandidate("p-1"), BudgetForm.chosen(lines[0], mapOf("venue" to "p-1")))
        assertNull(BudgetForm.chosen(lines[1], choice))
        // An id found in neither the pick nor the options (p-9) resolves to null.
        assertNull(BudgetForm.chosen(lines[1], mapOf("dekor" to "p-9")))
        assertEquals(listOf(pick, BudgetCandidate("p-2")), BudgetForm.picks(advice, choice + ("dekor" to "p-2")))
        val opts = listOf(BudgetPackageOption("Dekor"), BudgetPackageOption("Foto"), BudgetPackageOption("Dekor"))
        // Groups keep each name's first-appearance order, and the options keep their order within
        // a group.
        assertEquals(listOf("Dekor" to listOf(opts[0], opts[2]), "Foto" to listOf(opts[1])), BudgetForm.grouped(opts))
    }
}
