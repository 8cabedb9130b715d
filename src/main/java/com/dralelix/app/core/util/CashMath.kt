package com.dralelix.app.core.util

import com.dralelix.app.core.model.CashBucket
import com.dralelix.app.core.model.CashLine

/** Rumus murni Arus Kas. */
object CashMath {

    /** Maksimum sumbu-Y — bulatkan naik ke 1/2/5×10ⁿ. */
    fun axisMax(buckets: List<CashBucket>): Long {
        val peak = buckets.maxOfOrNull { maxOf(it.income, it.expense) } ?: 0L
        // Empty or all-zero data still gets a nonzero axis.
        if (peak <= 0) return 1_000_000L
        var magnitude = 1L
        while (magnitude * 10 <= peak) magnitude *= 10
        // A peak of 3,400,000 gives magnitude 1,000,000 and axis 5,000,000. A peak of exactly 10ⁿ
        // returns itself.
        return listOf(1L, 2L, 5L, 10L).map { it * magnitude }.first { it >= peak }
    }

    /** Label perubahan dalam persen: null bila tak ada dasar. */
    fun change(now: Long, prev: Long): String? {
        if (prev <= 0) return null
        // now 150 and prev 120 give "+25%"; a drop uses the Unicode minus sign.
        val p = Math.round((now - prev) * 100.0 / kotlin.math.abs(prev))
        return (if (p >= 0) "+" else "−") + "${kotlin.math.abs(p)}%"
    }

    /** Saringan log. */
    fun filter(lines: List<CashLine>, f: String): List<CashLine> = when (f) {
        "keluar" -> lines.filter { it.kind == "keluar" }
        "masuk" -> lines.filter { it.kind == "masuk" }
        "invoice" -> lines.filter { it.source == "invoice" }
        else -> lines
    }

    /** Pemilih label sumbu-X bergantian. */
    fun showLabel(index: Int, count: Int): Boolean = count <= 6 || index % 2 == (count - 1) % 2
}
