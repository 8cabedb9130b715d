// Stand-in backend: the vendor's dashboard (computed from the stub's visits, chats, profile and
// packages) and the visitors feed with its "mark read".
package com.dralelix.stub

import java.time.Instant
import java.time.LocalDate
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class Dashboard(private val s: StubServer) {
    fun register() {
        s.on("GET", "api/m/v1/vendor/dasbor") { r -> s.ok(dashboard(s.db.vendorOf(r.userId))) }
        s.on("GET", "api/m/v1/notifikasi") { r ->
            val v = s.db.vendorOf(r.userId)
            s.ok(buildJsonObject {
                putJsonArray("items") {
                    s.db.notifications.filter { it.vendorId == v.id }.sortedByDescending { it.at }.forEach { n ->
                        addJsonObject {
                            put("id", n.id); put("type", n.type); put("actorName", s.db.userName(n.actorUserId))
                            put("actorUserId", n.actorUserId); put("createdAt", n.at); put("readAt", n.readAt)
                        }
                    }
                }
            })
        }
        s.on("POST", "api/m/v1/notifikasi/baca") { r ->
            val v = s.db.vendorOf(r.userId)
            val unread = s.db.notifications.filter { it.vendorId == v.id && it.readAt == null }
            unread.forEach { it.readAt = Instant.now().toString() }
            s.message("${unread.size} notifikasi ditandai dibaca.")
        }
    }

    /** What the profile holds, item by item, as the strength counts it. */
    fun strength(v: Vendor): List<Triple<String, Boolean, List<String>>> = listOf(
        Triple("deskripsi", v.about.length >= 50, listOf("Deskripsi usaha", "Tulis minimal 50 karakter tentang gaya dan layananmu.", "Ubah profil")),
        Triple("whatsapp", v.whatsapp.count(Char::isDigit) >= 9, listOf("WhatsApp usaha", "Klien menghubungimu lewat WhatsApp.", "Ubah profil")),
        Triple("jenis_acara", v.eventTypes.isNotEmpty(), listOf("Jenis acara", "Pilih acara yang kamu layani.", "Ubah profil")),
        Triple("sosial", listOf(v.instagram, v.tiktok, v.youtube).any { it.isNotBlank() }, listOf("Media sosial", "Tautkan Instagram, TikTok atau YouTube.", "Ubah profil")),
        Triple("paket", s.packagesOf(v).any { it.active }, listOf("Paket & harga", "Tambahkan minimal satu paket.", "Tambah paket")),
        Triple("foto", v.hasPhoto, listOf("Foto profil & banner", "Unggah foto profil dan banner.", "Unggah foto")),
        Triple("portofolio", v.portfolioCount >= 3, listOf("Portofolio", "Unggah minimal 3 foto portofolio.", "Unggah portofolio")),
    )

    fun dashboard(v: Vendor): JsonObject {
        val items = strength(v)
        val today = LocalDate.now()
        val visits = s.db.visits.filter { it.vendorId == v.id && it.daysAgo in 0..29 }
        val convs = s.db.conversations.filter { it.vendorId == v.id }
        val recent = convs.filter { c -> c.messages.any { it.at >= Instant.now().minusSeconds(30L * 86400).toString() } }
        return buildJsonObject {
            putJsonObject("vendor") {
                put("name", v.name); put("status", v.status); put("rejectionReason", v.rejectionReason)
                put("plan", v.plan); put("categoryName", v.categoryName); put("area", v.area); put("ratingAvg", v.ratingAvg)
                put("reviewCount", v.reviewCount); put("packageCount", s.packagesOf(v).count { it.active }); put("whatsapp", v.whatsapp)
                putJsonObject("strength") {
                    put("percent", items.count { it.second } * 100 / items.size)
                    putJsonArray("items") {
                        items.forEach { (key, done, t) -> addJsonObject { put("key", key); put("label", t[0]); put("done", done); put("hint", t[1]); put("action", t[2]) } }
                    }
                }
            }
            putJsonObject("stats") {
                put("visits", visits.size)
                put("chats", recent.size)
                put("deals", recent.count { it.status == "deal" })
                putJsonArray("daily") {
                    for (ago in 29 downTo 0) addJsonObject {
                        val day = visits.filter { it.daysAgo == ago }
                        put("date", today.minusDays(ago.toLong()).toString())
                        for (kind in listOf("profile", "pricelist", "portfolio")) put(kind, day.count { it.kind == kind })
                    }
                }
            }
            putJsonArray("chats") {
                convs.sortedByDescending { c -> c.messages.maxOfOrNull { it.at } ?: "" }.forEach { c ->
                    val last = c.messages.lastOrNull()
                    addJsonObject {
                        put("id", c.id); put("clientName", s.db.userName(c.clientId)); put("status", c.status)
                        put("preview", last?.let { it.body.ifBlank { "📎 " + (it.attachment?.name ?: "") } } ?: "")
                        put("unread", c.vendorUnread); put("lastAt", last?.at)
                    }
                }
            }
        }
    }
}
