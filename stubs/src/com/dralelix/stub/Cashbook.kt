// Stand-in backend: the cashbook, computed from the vendor's own lines and the invoices' payments:
// buckets for each granularity, totals, the current period against the previous one, amounts and
// percents per category, the all-time balance, receivables from unpaid invoices.
package com.dralelix.stub

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** One line as the cashbook shows it. */
data class Line(
    val id: String, val kind: String, val amount: Long, val category: String, val note: String, val date: LocalDate,
    val invoice: Inv? = null,
)

class Cashbook(private val s: StubServer) {
    val categories = mapOf(
        "masuk" to listOf("Pembayaran klien", "DP", "Lainnya"),
        "keluar" to listOf("Bahan", "Transport", "Gaji kru", "Sewa alat", "Lainnya"),
    )
    private val id = Locale.forLanguageTag("id-ID")

    fun register() {
        s.on("GET", "api/m/v1/kas") { r ->
            val v = s.db.vendorOf(r.userId)
            val g = r.query["periode"] ?: "bulan"
            val buckets = buckets(g, LocalDate.now()) ?: throw Refusal(400, "Periode tidak dikenal.")
            s.ok(cashbook(v, g, buckets))
        }
        s.on("POST", "api/m/v1/kas") { r ->
            val v = s.db.vendorOf(r.userId)
            val kind = r.str("kind").orEmpty()
            val amount = r.str("amount").orEmpty().filter(Char::isDigit).toLongOrNull() ?: 0
            val category = r.str("category").orEmpty()
            val date = runCatching { LocalDate.parse(r.str("date")) }.getOrNull()
            when {
                kind !in categories -> throw Refusal(422, "Pilih jenis: masuk atau keluar.")
                amount <= 0 -> throw Refusal(422, "Isi jumlah lebih dari Rp0.")
                category !in categories.getValue(kind) -> throw Refusal(422, "Pilih kategori.")
                date == null -> throw Refusal(422, "Tanggal tidak valid.")
            }
            val lineId = r.str("id")
            val c = if (lineId == null) Cash("k-" + UUID.randomUUID().toString().take(8), v.id, kind, amount, category).also { s.db.cash += it }
            else s.db.cash.firstOrNull { it.id == lineId && it.vendorId == v.id } ?: throw Refusal(404, "Catatan ini dari invoice atau sudah dihapus.")
            c.kind = kind; c.amount = amount; c.category = category; c.note = r.str("note").orEmpty().trim(); c.date = date.toString()
            s.message(if (lineId == null) "Tercatat." else "Perubahan tersimpan.")
        }
        s.on("DELETE", "api/m/v1/kas/{id}") { r ->
            val v = s.db.vendorOf(r.userId)
            if (!s.db.cash.removeIf { it.id == r.params["id"] && it.vendorId == v.id }) throw Refusal(404, "Catatan ini dari invoice atau sudah dihapus.")
            s.message("Catatan dihapus.")
        }
    }

    /** The vendor's lines: their own, then each invoice payment as an income line. */
    fun lines(v: Vendor): List<Line> =
        s.db.cash.filter { it.vendorId == v.id }.map { Line(it.id, it.kind, it.amount, it.category, it.note, LocalDate.parse(it.date)) } +
            s.db.invoices.filter { it.vendorId == v.id }.flatMap { i ->
                i.payments.map { p -> Line(p.id, "masuk", p.amount, "Pembayaran invoice", "", LocalDate.parse(p.date), i) }
            }

    /** The periods of granularity [g] up to [today], oldest first: (key, label, start, end). */
    fun buckets(g: String, today: LocalDate): List<Pair<Pair<String, String>, ClosedRange<LocalDate>>>? = when (g) {
        "minggu" -> (7 downTo 0).map { ago ->
            val start = today.with(DayOfWeek.MONDAY).minusWeeks(ago.toLong())
            (start.toString() to start.format(DateTimeFormatter.ofPattern("d/M"))) to start..start.plusDays(6)
        }
        "bulan" -> (5 downTo 0).map { ago ->
            val start = today.withDayOfMonth(1).minusMonths(ago.toLong())
            (start.toString().take(7) to start.format(DateTimeFormatter.ofPattern("MMM", id)).removeSuffix(".")) to start..start.plusMonths(1).minusDays(1)
        }
        "tahun" -> (2 downTo 0).map { ago ->
            val start = today.withDayOfYear(1).minusYears(ago.toLong())
            (start.year.toString() to start.year.toString()) to start..start.plusYears(1).minusDays(1)
        }
        else -> null
    }

    private fun cashbook(v: Vendor, g: String, buckets: List<Pair<Pair<String, String>, ClosedRange<LocalDate>>>) = buildJsonObject {
        val all = lines(v)
        val range = buckets.first().second.start..buckets.last().second.endInclusive
        val shown = all.filter { it.date in range }
        fun sum(ls: List<Line>, kind: String) = ls.filter { it.kind == kind }.sumOf { it.amount }
        fun inBucket(b: ClosedRange<LocalDate>) = shown.filter { it.date in b }
        val cur = inBucket(buckets.last().second)
        val prev = buckets.getOrNull(buckets.size - 2)?.let { inBucket(it.second) }.orEmpty()
        val unpaid = s.db.invoices.filter { it.vendorId == v.id && it.status in listOf("terkirim", "sebagian") }
        put("ready", true); put("today", LocalDate.now().toString())
        putJsonObject("summary") {
            put("granularity", g)
            putJsonArray("buckets") {
                buckets.forEach { (k, b) ->
                    val ls = inBucket(b)
                    addJsonObject {
                        put("key", k.first); put("label", k.second); put("start", b.start.toString()); put("end", b.endInclusive.toString())
                        put("income", sum(ls, "masuk")); put("expense", sum(ls, "keluar")); put("net", sum(ls, "masuk") - sum(ls, "keluar"))
                    }
                }
            }
            putJsonObject("totals") { put("income", sum(shown, "masuk")); put("expense", sum(shown, "keluar")); put("net", sum(shown, "masuk") - sum(shown, "keluar")) }
            putJsonObject("current") {
                put("label", when (g) { "minggu" -> "minggu ini"; "tahun" -> buckets.last().first.second; else -> LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", id)) })
                put("income", sum(cur, "masuk")); put("expense", sum(cur, "keluar")); put("net", sum(cur, "masuk") - sum(cur, "keluar"))
                put("prevNet", sum(prev, "masuk") - sum(prev, "keluar"))
            }
            putJsonArray("byCategory") {
                for (kind in listOf("masuk", "keluar")) {
                    val total = sum(shown, kind)
                    shown.filter { it.kind == kind }.groupBy { it.category }.mapValues { e -> e.value.sumOf { it.amount } }
                        .entries.sortedByDescending { it.value }.forEach { (cat, amount) ->
                            addJsonObject { put("kind", kind); put("category", cat); put("amount", amount); put("percent", Math.round(amount * 1000.0 / total) / 10.0) }
                        }
                }
            }
            put("balance", sum(all, "masuk") - sum(all, "keluar"))
        }
        putJsonObject("receivable") { put("amount", unpaid.sumOf { it.total - it.paid }); put("count", unpaid.size); put("overdue", unpaid.count(s.invoices::overdue)) }
        putJsonObject("categories") { categories.forEach { (k, l) -> putJsonArray(k) { l.forEach { add(it) } } } }
        putJsonArray("lines") {
            shown.sortedByDescending { it.date }.forEach { l ->
                addJsonObject {
                    put("id", l.id); put("kind", l.kind); put("amount", l.amount); put("category", l.category); put("note", l.note); put("date", l.date.toString())
                    put("source", if (l.invoice != null) "invoice" else "manual")
                    l.invoice?.let { put("invoiceId", it.id); put("invoiceNumber", it.number); put("clientName", it.clientName) }
                }
            }
        }
    }
}
