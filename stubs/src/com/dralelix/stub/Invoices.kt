// Stand-in backend: invoices kept per vendor with numbering, totals from their items, payments
// (the status follows them), overdue from the due date, the WhatsApp text built from the invoice
// and the sender's settings, deleting drafts only.
package com.dralelix.stub

import java.time.LocalDate
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class Invoices(private val s: StubServer) {
    val labels = mapOf("draf" to "Draf", "terkirim" to "Terkirim", "sebagian" to "Dibayar sebagian", "lunas" to "Lunas", "batal" to "Batal")

    fun register() {
        s.on("GET", "api/m/v1/invoice") { r ->
            val v = s.db.vendorOf(r.userId)
            s.ok(buildJsonObject {
                putJsonArray("invoices") {
                    invoicesOf(v).sortedByDescending { it.number }.forEach { i ->
                        addJsonObject {
                            put("id", i.id); put("number", i.number); put("status", i.status); put("clientName", i.clientName)
                            put("total", i.total); put("balance", i.total - i.paid); put("dueDate", i.dueDate); put("overdue", overdue(i))
                        }
                    }
                }
                put("settings", settingsJson(settings(v)))
            })
        }
        s.on("GET", "api/m/v1/invoice/{id}") { r -> s.ok(detail(inv(r))) }
        s.on("POST", "api/m/v1/invoice") { r -> save(r) }
        s.on("POST", "api/m/v1/invoice/{id}/bayar") { r ->
            val i = inv(r)
            val amount = (r.body as? JsonObject)?.get("amount")?.jsonPrimitive?.longOrNull ?: 0
            val left = i.total - i.paid
            when {
                amount <= 0 -> throw Refusal(422, "Isi jumlah pembayaran.")
                i.status == "draf" || i.status == "batal" -> throw Refusal(409, "Kirim invoice dulu sebelum mencatat pembayaran.")
                i.status == "lunas" -> throw Refusal(409, "Invoice sudah lunas.")
                amount > left -> throw Refusal(422, "Jumlah melebihi sisa tagihan ${rupiah(left)}.")
            }
            i.payments += Pay("py-" + UUID.randomUUID().toString().take(8), amount, LocalDate.now().toString())
            i.status = if (i.paid == i.total) "lunas" else "sebagian"
            s.message(if (i.status == "lunas") "Pembayaran ${rupiah(amount)} dicatat. Invoice lunas." else "Pembayaran ${rupiah(amount)} dicatat. Sisa ${rupiah(i.total - i.paid)}.")
        }
        s.on("POST", "api/m/v1/invoice/{id}/status") { r ->
            val i = inv(r)
            val to = r.str("status")
            when {
                to !in listOf("draf", "terkirim", "batal") -> throw Refusal(422, "Status tidak dikenal.")
                i.status == "lunas" -> throw Refusal(409, "Invoice lunas tidak bisa diubah.")
                i.payments.isNotEmpty() && to == "draf" -> throw Refusal(409, "Invoice yang sudah dibayar tidak bisa jadi draf.")
            }
            i.status = if (to == "terkirim" && i.payments.isNotEmpty()) "sebagian" else to!!
            s.message("Status: ${labels.getValue(i.status)}.")
        }
        s.on("POST", "api/m/v1/invoice/{id}/bagikan") { r ->
            val i = inv(r)
            when (r.str("channel")) {
                "whatsapp" -> s.ok(buildJsonObject { put("text", whatsappText(i, settings(s.db.vendorOf(r.userId)))) })
                "email" -> {
                    val email = i.conversationId?.let { c -> s.db.conversations.firstOrNull { it.id == c } }?.let { c -> s.db.users.first { it.id == c.clientId }.email }
                        ?: throw Refusal(422, "Email klien belum diketahui. Kirim lewat WhatsApp.")
                    s.ok(buildJsonObject { put("message", "Invoice ${i.number} dikirim ke $email.") })
                }
                else -> throw Refusal(422, "Kanal tidak dikenal.")
            }
        }
        s.on("DELETE", "api/m/v1/invoice/{id}") { r ->
            val i = inv(r)
            if (i.status != "draf") throw Refusal(409, "Hanya draf yang bisa dihapus.")
            s.db.invoices.remove(i)
            s.message("Draf ${i.number} dihapus.")
        }
        s.on("PUT", "api/m/v1/invoice/pengaturan") { r ->
            val v = s.db.vendorOf(r.userId)
            val b = r.body as? JsonObject ?: throw Refusal(400, "Permintaan tidak dapat dibaca.")
            fun str(o: JsonObject, k: String) = o[k]?.jsonPrimitive?.contentOrNull.orEmpty().trim()
            val accounts = (b["accounts"] as? JsonArray).orEmpty().map { it.jsonObject }.map { Account(str(it, "bank"), str(it, "number"), str(it, "holder")) }
            if (str(b, "businessName").isEmpty()) throw Refusal(422, "Isi nama pengirim.")
            if (accounts.any { it.bank.isEmpty() || it.number.isEmpty() || it.holder.isEmpty() }) throw Refusal(422, "Lengkapi bank, nomor, dan atas nama rekening.")
            s.db.invoiceSettings[v.id] = InvSettings(str(b, "businessName"), accounts, str(b, "footer"))
            s.message("Pengaturan invoice tersimpan.")
        }
    }

    fun invoicesOf(v: Vendor) = s.db.invoices.filter { it.vendorId == v.id }
    fun overdue(i: Inv) = i.status in listOf("terkirim", "sebagian") && i.dueDate?.let { LocalDate.parse(it) < LocalDate.now() } == true
    fun settings(v: Vendor) = s.db.invoiceSettings.getOrPut(v.id) { InvSettings(businessName = v.name) }

    private fun inv(r: Req): Inv {
        val v = s.db.vendorOf(r.userId)
        return invoicesOf(v).firstOrNull { it.id == r.params["id"] } ?: throw Refusal(404, "Invoice tidak ditemukan.")
    }

    private fun save(r: Req): Res {
        val v = s.db.vendorOf(r.userId)
        val b = r.body as? JsonObject ?: throw Refusal(400, "Permintaan tidak dapat dibaca.")
        val items = (b["items"] as? JsonArray).orEmpty().map { it.jsonObject }.map {
            Item(it["description"]?.jsonPrimitive?.contentOrNull.orEmpty().trim(), it["qty"]?.jsonPrimitive?.intOrNull ?: 0, it["price"]?.jsonPrimitive?.longOrNull ?: 0)
        }
        val status = r.str("status")
        val issue = runCatching { LocalDate.parse(r.str("issueDate")) }.getOrNull()
        val due = r.str("dueDate")?.let { d -> runCatching { LocalDate.parse(d) }.getOrNull() ?: throw Refusal(422, "Jatuh tempo tidak valid.") }
        val chat = r.str("conversationId")
        when {
            r.str("clientName").isNullOrBlank() -> throw Refusal(422, "Isi nama klien.")
            items.isEmpty() -> throw Refusal(422, "Tambahkan minimal satu barang/jasa.")
            items.any { it.description.isEmpty() } -> throw Refusal(422, "Setiap baris perlu nama barang/jasa.")
            items.any { it.qty <= 0 || it.price <= 0 } -> throw Refusal(422, "Jumlah dan harga setiap baris harus lebih dari 0.")
            status !in listOf("draf", "terkirim") -> throw Refusal(422, "Status tidak dikenal.")
            issue == null -> throw Refusal(422, "Tanggal invoice tidak valid.")
            due != null && due < issue -> throw Refusal(422, "Jatuh tempo tidak boleh sebelum tanggal invoice.")
            chat != null && s.db.conversations.none { it.id == chat && it.vendorId == v.id } -> throw Refusal(422, "Chat tidak ditemukan.")
        }
        val id = r.str("id")
        val i = if (id == null) {
            val year = issue.year
            val n = invoicesOf(v).count { it.number.startsWith("INV-$year-") } + 1
            Inv("i-" + UUID.randomUUID().toString().take(8), v.id, "INV-$year-%03d".format(n), "draf", "").also { s.db.invoices += it }
        } else invoicesOf(v).firstOrNull { it.id == id } ?: throw Refusal(404, "Invoice tidak ditemukan.")
        if (i.status == "batal") throw Refusal(409, "Invoice batal tidak bisa diubah.")
        if (items.sumOf { it.qty * it.price } < i.paid) throw Refusal(422, "Total tidak boleh di bawah yang sudah dibayar.")
        i.clientName = r.str("clientName")!!.trim(); i.clientPhone = r.str("clientPhone").orEmpty().trim(); i.items = items
        i.issueDate = issue.toString(); i.dueDate = due?.toString(); i.notes = r.str("notes").orEmpty().trim(); i.conversationId = chat
        i.status = when {
            i.payments.isEmpty() -> status!!
            i.paid == i.total -> "lunas"
            else -> "sebagian"
        }
        return s.ok(buildJsonObject { put("id", i.id) })
    }

    private fun detail(i: Inv) = buildJsonObject {
        put("id", i.id); put("number", i.number); put("status", i.status); put("clientName", i.clientName); put("clientPhone", i.clientPhone)
        putJsonArray("items") { i.items.forEach { it -> addJsonObject { put("description", it.description); put("qty", it.qty); put("price", it.price); put("amount", it.qty * it.price) } } }
        put("total", i.total); put("paid", i.paid); put("balance", i.total - i.paid); put("issueDate", i.issueDate); put("dueDate", i.dueDate)
        put("overdue", overdue(i)); put("notes", i.notes); put("conversationId", i.conversationId)
        putJsonArray("payments") { i.payments.forEach { p -> addJsonObject { put("amount", p.amount); put("date", p.date) } } }
        putJsonArray("channels") { if (i.status != "batal") { add(kotlinx.serialization.json.JsonPrimitive("whatsapp")); add(kotlinx.serialization.json.JsonPrimitive("email")) } }
    }

    private fun settingsJson(st: InvSettings) = buildJsonObject {
        put("businessName", st.businessName); put("footer", st.footer)
        putJsonArray("accounts") { st.accounts.forEach { a -> addJsonObject { put("bank", a.bank); put("number", a.number); put("holder", a.holder) } } }
    }

    fun whatsappText(i: Inv, st: InvSettings): String = buildString {
        append("Halo ${i.clientName}, berikut invoice ${i.number} dari ${st.businessName}:\n")
        i.items.forEach { append("- ${it.description} × ${it.qty}: ${rupiah(it.qty * it.price)}\n") }
        append("Total: ${rupiah(i.total)}\n")
        if (i.paid > 0) append("Sudah dibayar: ${rupiah(i.paid)}\nSisa tagihan: ${rupiah(i.total - i.paid)}\n")
        i.dueDate?.let { append("Jatuh tempo: $it\n") }
        if (st.accounts.isNotEmpty()) {
            append("\nPembayaran ke:\n")
            st.accounts.forEach { append("${it.bank} ${it.number} a.n. ${it.holder}\n") }
        }
        if (st.footer.isNotBlank()) append("\n${st.footer}")
    }

    companion object {
        fun rupiah(v: Long) = "Rp" + "%,d".format(java.util.Locale.US, v).replace(',', '.')
    }
}
