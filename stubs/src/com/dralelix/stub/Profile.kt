// Stand-in backend: the signed-in vendor's business profile, read and saved with the server's
// checks; a saved name shows in "me" too.
package com.dralelix.stub

import java.time.Year
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class Profile(private val s: StubServer) {
    val areas = listOf("Jakarta Pusat", "Jakarta Selatan", "Jakarta Barat", "Bogor", "Depok", "Tangerang", "Bekasi", "Bandung")
    val eventTypes = linkedMapOf("pernikahan" to "Pernikahan", "lamaran" to "Lamaran", "ulang_tahun" to "Ulang tahun", "korporat" to "Acara kantor", "wisuda" to "Wisuda")

    fun register() {
        s.on("GET", "api/m/v1/vendor/profil") { r ->
            val v = s.db.vendorOf(r.userId)
            s.ok(buildJsonObject {
                putJsonObject("profile") {
                    put("name", v.name); put("area", v.area); put("about", v.about); put("whatsapp", v.whatsapp)
                    put("instagram", v.instagram); put("tiktok", v.tiktok); put("youtube", v.youtube); put("google", v.google)
                    put("sinceYear", v.sinceYear); put("categoryName", v.categoryName)
                    putJsonArray("tags") { v.tags.forEach { add(it) } }
                    putJsonArray("eventTypes") { v.eventTypes.forEach { add(it) } }
                    put("bookingLinks", v.bookingLinks?.let { l -> JsonArray(l.map { kotlinx.serialization.json.JsonPrimitive(it) }) } ?: JsonNull)
                }
                putJsonArray("areas") { areas.forEach { add(it) } }
                putJsonArray("eventTypes") { eventTypes.forEach { (slug, name) -> addJsonObject { put("slug", slug); put("name", name) } } }
            })
        }
        s.on("PUT", "api/m/v1/vendor/profil") { r ->
            val v = s.db.vendorOf(r.userId)
            val b = r.body as? JsonObject ?: throw Refusal(400, "Permintaan tidak dapat dibaca.")
            fun str(k: String) = b[k]?.jsonPrimitive?.contentOrNull.orEmpty().trim()
            fun list(k: String) = (b[k] as? JsonArray)?.map { it.jsonPrimitive.content.trim() }
            val name = str("name")
            val year = b["sinceYear"]?.jsonPrimitive?.intOrNull
            val types = list("eventTypes").orEmpty()
            val links = list("bookingLinks")
            when {
                name.length < 2 -> throw Refusal(422, "Nama usaha minimal 2 karakter.")
                str("area") !in areas -> throw Refusal(422, "Pilih wilayah yang tersedia.")
                str("whatsapp").count(Char::isDigit) !in 9..15 -> throw Refusal(422, "Nomor WhatsApp tidak valid.")
                types.isEmpty() || types.any { it !in eventTypes } -> throw Refusal(422, "Pilih minimal satu jenis acara.")
                year != null && year !in 1950..Year.now().value -> throw Refusal(422, "Tahun berdiri tidak valid.")
                list("tags").orEmpty().size > 10 -> throw Refusal(422, "Paling banyak 10 tag.")
                links != null && links.any { !it.startsWith("https://") && !it.startsWith("http://") } -> throw Refusal(422, "Tautan booking harus diawali https://.")
            }
            v.name = name; v.area = str("area"); v.about = str("about"); v.whatsapp = str("whatsapp")
            v.instagram = str("instagram"); v.tiktok = str("tiktok"); v.youtube = str("youtube"); v.google = str("google")
            v.sinceYear = year; v.tags = list("tags").orEmpty(); v.eventTypes = types
            if (v.bookingLinks != null && links != null) v.bookingLinks = links
            s.message("Profil usaha tersimpan.")
        }
    }
}
