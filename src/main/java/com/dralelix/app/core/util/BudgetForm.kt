package com.dralelix.app.core.util

import com.dralelix.app.core.model.BudgetAdvice
import com.dralelix.app.core.model.BudgetCandidate
import com.dralelix.app.core.model.BudgetPackageOption
import com.dralelix.app.core.model.BudgetPlanLine

/**
 * Logika murni formulir Budget & Rencana — digit uang dan pemilihan paket per garis.
 */
object BudgetForm {
    /**
     * 100 billion rupiah is 12 digits, the longest input that digits keeps.
     */
    private const val MAX_MONEY = 100_000_000_000L
    const val MAX_GUESTS = 100_000

    /** Ambil digit saja, buang nol di depan, paling banyak 12 digit. */
    fun digits(input: String): String =
        input.filter { it.isDigit() }.trimStart('0').take(12)

    /** Ubah teks mentah ke rupiah; 0 bila tak ada angka. A 13th digit is kept, so a longer amount reads above [MAX_MONEY]. */
    fun money(input: String): Long =
        input.filter { it.isDigit() }.trimStart('0').take(13).toLongOrNull() ?: 0L

    /**
     * Periksa kasar formulir setelan: total budget harus rupiah positif (≤ [MAX_MONEY]),
     * jumlah tamu bila diisi harus 1–[MAX_GUESTS]. `null` = sah; selain itu pesan galat.
     */
    fun settingsError(total: String, guests: String): String? {
        // Separators are dropped, so "Rp 1.500.000" reads as 1500000.
        val amount = money(total)
        if (amount <= 0 || amount > MAX_MONEY) return "Isi total budget dalam rupiah."
        val guestDigits = digits(guests)
        // digits keeps at most 12 digits, so toLong cannot overflow. The message bounds must match
        // MAX_GUESTS.
        if (guestDigits.isNotEmpty() && (guestDigits.toLong() !in 1L..MAX_GUESTS.toLong()))
            return "Jumlah tamu antara 1 dan 100.000."
        return null
    }

    /**
     * Periksa kasar baris pengeluaran: kategori dan nama wajib isi (nama ≤120 karakter), perkiraan
     * harga wajib uang positif, "sudah dibayar" bila diisi harus ≤ [MAX_MONEY].
     * `null` = sah; selain itu pesan galat.
     */
    fun itemError(category: String, label: String, estimate: String, paid: String): String? {
        if (category.isBlank()) return "Pilih kategori."
        if (label.isBlank() || label.length > 120) return "Isi nama pengeluaran."
        // money gives 0 for blank or digit-free text, so an empty estimate fails here while an
        // empty paid amount passes below.
        if (money(estimate) <= 0) return "Isi perkiraan harga."
        if (money(paid) > MAX_MONEY) return "Jumlah dibayar tidak valid."
        return null
    }
    /**
     * Urutan kategori untuk jenis acara, dari porsi terbesar ke terkecil.
     * Jenis acara tak dikenal memberi daftar kosong.
     */
    fun defaultCategories(guide: Map<String, Map<String, Double>>, eventType: String): List<String> =
        guide[eventType].orEmpty()
            .entries.sortedByDescending { it.value }.map { it.key }
    /**
     * Pilihan awal per garis: slug → packageId kandidat yang dipilih server (null bila tak ada).
     */
    fun initialChoice(advice: BudgetAdvice): Map<String, String?> =
        advice.lines.associate { it.slug to it.pick?.packageId }

    /** Kandidat terpilih pada garis (dari opsi, atau pick bila id-nya cocok), atau null bila belum dipilih. */
    fun chosen(line: BudgetPlanLine, choice: Map<String, String?>): BudgetCandidate? {
        // A missing slug and an explicit null both mean nothing is chosen.
        val packageId = choice[line.slug] ?: return null
        // Options are searched first. The server's pick still counts when its id matches, even if
        // it is not among the options.
        return line.options.firstOrNull { it.packageId == packageId }
            ?: line.pick?.takeIf { it.packageId == packageId }
    }

    /** Kandidat terpilih pada setiap garis. */
    fun picks(advice: BudgetAdvice, choice: Map<String, String?>): List<BudgetCandidate> =
        advice.lines.mapNotNull { chosen(it, choice) }

    /** Kelompokkan paket per nama kategori. */
    fun grouped(options: List<BudgetPackageOption>): List<Pair<String, List<BudgetPackageOption>>> =
        options.groupBy { it.categoryName }.toList()

}
