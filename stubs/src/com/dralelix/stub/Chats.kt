// Stand-in backend: the vendor's client chats, kept in memory (conversations, messages, stages,
// uploaded attachments served back at their URL), and the client's side writing in.
package com.dralelix.stub

import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class Chats(private val s: StubServer) {
    private val files = mutableMapOf<String, Pair<String?, ByteArray>>()   // path → (type, bytes)
    val stages = listOf("baru", "dibalas", "nego", "deal", "batal")

    fun register() {
        s.on("GET", "api/m/v1/chat") { r ->
            val v = s.db.vendorOf(r.userId)
            s.ok(buildJsonObject {
                putJsonArray("items") {
                    s.db.conversations.filter { it.vendorId == v.id }.sortedByDescending { c -> c.messages.maxOfOrNull { it.at } ?: "" }
                        .forEach { add(conversation(it)) }
                }
            })
        }
        s.on("POST", "api/m/v1/chat") { r ->
            val v = s.db.vendorOf(r.userId)
            val client = r.str("userId")?.takeIf { id -> s.db.users.any { it.id == id } } ?: throw Refusal(404, "Pengguna tidak ditemukan.")
            s.ok(conversation(s.db.conversations.firstOrNull { it.vendorId == v.id && it.clientId == client }
                ?: Conv("c-" + UUID.randomUUID().toString().take(8), v.id, client).also { s.db.conversations += it }))
        }
        s.on("GET", "api/m/v1/chat/{id}") { r ->
            s.ok(buildJsonObject {
                put("conversation", conversation(conv(r)))
                putJsonArray("templates") { s.db.templates.forEach { t -> addJsonObject { put("title", t.title); put("body", t.body) } } }
            })
        }
        s.on("GET", "api/m/v1/chat/{id}/pesan") { r ->
            val c = conv(r)
            c.vendorUnread = 0
            s.ok(buildJsonObject { putJsonArray("items") { c.messages.forEach { add(message(it)) } } })
        }
        s.on("POST", "api/m/v1/chat/{id}/pesan") { r ->
            val c = conv(r)
            val body = r.str("body").orEmpty().trim()
            val att = ((r.body as? JsonObject)?.get("attachment") as? JsonObject)?.let {
                Att(it["name"]!!.jsonPrimitive.content, it["url"]?.jsonPrimitive?.contentOrNull)
            }
            if (body.isEmpty() && att == null) throw Refusal(400, "Pesan kosong.")
            if (body.length > 4000) throw Refusal(400, "Pesan terlalu panjang.")
            val m = Msg("m-" + UUID.randomUUID().toString().take(8), "vendor", body, att, at = Instant.now().toString())
            c.messages += m
            if (c.status == "baru") c.status = "dibalas"
            s.ok(message(m))
        }
        s.on("POST", "api/m/v1/chat/{id}/lampiran") { r ->
            val c = conv(r)
            val (name, type, bytes) = multipartFile(r) ?: throw Refusal(400, "Berkas tidak terbaca.")
            if (bytes.size > 10 shl 20) throw Refusal(413, "Berkas lebih dari 10 MB.")
            val path = "berkas/${c.id}/${UUID.randomUUID().toString().take(8)}/${StubServer.enc(name)}"
            files[path] = type to bytes
            s.ok(buildJsonObject { put("name", name); put("url", s.base + path) })
        }
        s.on("GET", "berkas/{conv}/{key}/{name}", authed = false) { r ->
            val f = files[r.path.trimStart('/')] ?: throw Refusal(404, "Berkas tidak ada.")
            Res(200, f.second, f.first ?: "application/octet-stream")
        }
        s.on("POST", "api/m/v1/chat/{id}/tahap") { r ->
            val c = conv(r)
            c.status = r.str("status")?.takeIf { it in stages } ?: throw Refusal(400, "Tahap tidak dikenal.")
            s.ok(conversation(c))
        }
        s.on("DELETE", "api/m/v1/chat/{id}/pesan") { r ->
            conv(r).messages.clear()
            s.message("Chat dikosongkan.")
        }
    }

    /** The client [clientId] writes to the vendor [vendorId] (a new chat when there is none). */
    fun clientSays(vendorId: String, clientId: String, text: String): Conv = synchronized(s) {
        val c = s.db.conversations.firstOrNull { it.vendorId == vendorId && it.clientId == clientId }
            ?: Conv("c-" + UUID.randomUUID().toString().take(8), vendorId, clientId).also { s.db.conversations += it }
        c.messages += Msg("m-" + UUID.randomUUID().toString().take(8), "client", text, at = Instant.now().toString())
        c.vendorUnread++
        c
    }

    private fun conv(r: Req): Conv {
        val v = s.db.vendorOf(r.userId)
        return s.db.conversations.firstOrNull { it.id == r.params["id"] && it.vendorId == v.id } ?: throw Refusal(404, "Chat tidak ditemukan.")
    }

    private fun conversation(c: Conv) = buildJsonObject {
        val u = s.db.users.first { it.id == c.clientId }
        put("id", c.id); put("status", c.status); put("vendorUnread", c.vendorUnread)
        putJsonObject("client") { put("name", u.name); put("phone", u.phone); put("email", u.email); put("instagram", u.instagram) }
    }

    private fun message(m: Msg) = buildJsonObject {
        put("id", m.id); put("senderRole", m.senderRole); put("body", m.body); put("createdAt", m.at)
        m.attachment?.let { a -> putJsonObject("attachment") { put("name", a.name); put("url", a.url) } }
    }

    /** The first file part of a multipart/form-data body: its name, type and bytes. */
    private fun multipartFile(r: Req): Triple<String, String?, ByteArray>? {
        val boundary = r.contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return null
        val text = String(r.raw, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { "filename=" in it } ?: return null
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return null
        val type = Regex("Content-Type: *([^\r\n]+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        return Triple(name, type, content.toByteArray(Charsets.ISO_8859_1))
    }
}
