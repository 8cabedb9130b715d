// Stand-in backend: the signed-in vendor's packages (pricelist), checked on save, deleted by id.
package com.dralelix.stub

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class Packages(private val s: StubServer) {
    fun register() {
        s.on("GET", "api/m/v1/vendor/paket") { r ->
            val v = s.db.vendorOf(r.userId)
            s.ok(buildJsonObject {
                putJsonArray("packages") {
                    s.packagesOf(v).forEach { p ->
                        addJsonObject {
                            put("id", p.id); put("name", p.name); put("price", p.price); put("discount", p.discount); put("active", p.active)
                            putJsonArray("includes") { p.includes.forEach { add(it) } }
                        }
                    }
                }
            })
        }
        s.on("POST", "api/m/v1/vendor/paket") { r ->
            val v = s.db.vendorOf(r.userId)
            val b = r.body as? JsonObject ?: throw Refusal(400, "Permintaan tidak dapat dibaca.")
            val name = r.str("name").orEmpty().trim()
            val price = r.str("price").orEmpty().filter(Char::isDigit).toLongOrNull() ?: 0
            val discount = r.str("discount").orEmpty().filter(Char::isDigit).toLongOrNull()?.takeIf { it > 0 }
            when {
                name.isEmpty() -> throw Refusal(422, "Nama paket wajib diisi.")
                price <= 0 -> throw Refusal(422, "Harga paket wajib diisi.")
                discount != null && discount >= price -> throw Refusal(422, "Harga diskon harus di bawah harga normal.")
            }
            val includes = (b["includes"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
            val active = b["active"]?.jsonPrimitive?.booleanOrNull ?: true
            val id = r.str("id")
            val p = if (id == null) Pkg("p-" + UUID.randomUUID().toString().take(8), v.id, name, price).also { s.db.packages += it }
            else s.packagesOf(v).firstOrNull { it.id == id } ?: throw Refusal(404, "Paket tidak ditemukan.")
            p.name = name; p.price = price; p.discount = discount; p.includes = includes; p.active = active
            s.message(if (id == null) "Paket ditambahkan." else "Paket diperbarui.")
        }
        s.on("DELETE", "api/m/v1/vendor/paket/{id}") { r ->
            val v = s.db.vendorOf(r.userId)
            if (!s.db.packages.removeIf { it.vendorId == v.id && it.id == r.params["id"] }) throw Refusal(404, "Paket tidak ditemukan.")
            s.ok(buildJsonObject { })
        }
    }
}
