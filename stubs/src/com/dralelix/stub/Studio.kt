// Stand-in backend: the marketing assistant (Grazea), kept per vendor: Brand DNA filled from the
// vendor's profile, ideas planned over a horizon, stages, creatives, checklists, results and
// prompts. The AI is a stand-in that writes its text from the item, the Brand DNA and the profile;
// each AI answer spends one of the quota, and at 0 the template mode answers.
package com.dralelix.stub

import java.time.LocalDate
import java.util.UUID
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class Studio(private val s: StubServer, private val quota: Int = 3) {
    class Idea(val id: String, var status: String, var title: String, var hook: String, val pillar: String, var format: String, var plannedFor: String?) {
        val creatives = mutableListOf<Triple<String, String, Pair<String, String>>>()   // id, kind, (text, mode)
        val tasks = mutableListOf<Triple<String, String, Boolean>>()
        val results = mutableMapOf<String, String>()
    }
    class Space(var left: Int) {
        val brand = linkedMapOf("audience" to "", "tone" to "", "usp" to "", "values" to "")
        var pillars = listOf<String>()
        val ideas = mutableListOf<Idea>()
        val percent get() = (brand.values.count { it.isNotBlank() } + (if (pillars.isNotEmpty()) 1 else 0)) * 20
    }
    private val spaces = mutableMapOf<String, Space>()
    val stages = listOf("planned", "drafting", "ready", "published", "evaluated")

    fun space(v: Vendor) = spaces.getOrPut(v.id) { Space(quota) }

    fun register() {
        s.on("GET", "api/m/v1/grazea") { r ->
            val v = s.db.vendorOf(r.userId); val sp = space(v)
            s.ok(buildJsonObject {
                putJsonObject("workspace") { put("name", v.name); put("canEdit", true) }
                putJsonObject("brand") { put("percent", sp.percent) }
                putJsonArray("items") { sp.ideas.forEach { add(item(it)) } }
                putJsonObject("quota") { put("left", sp.left) }
            })
        }
        s.on("POST", "api/m/v1/grazea/isi-cepat") { r ->
            val v = s.db.vendorOf(r.userId); val sp = space(v)
            val from = mapOf(
                "audience" to v.eventTypes.joinToString(", ").let { if (it.isBlank()) "" else "Klien yang merencanakan $it" },
                "tone" to v.tags.joinToString(", "),
                "usp" to v.about.substringBefore('.').trim(),
                "values" to listOfNotNull(v.area.ifBlank { null }?.let { "Melayani $it" }, v.sinceYear?.let { "sejak $it" }).joinToString(" "),
            )
            var steps = 0
            from.forEach { (k, value) -> if (sp.brand.getValue(k).isBlank() && value.isNotBlank()) { sp.brand[k] = value; steps++ } }
            val pillars = sp.pillars.isEmpty()
            if (pillars) sp.pillars = listOf("Di balik layar", "Portofolio", "Tips acara", "Testimoni", "Promo")
            if (steps == 0 && !pillars) throw Refusal(409, "Brand DNA sudah terisi dari profil. Lengkapi profil untuk menambah.")
            s.ok(buildJsonObject { put("steps", steps); put("pillars", pillars) })
        }
        s.on("POST", "api/m/v1/grazea/rencana") { r ->
            val v = s.db.vendorOf(r.userId); val sp = space(v)
            val horizon = (r.body as? JsonObject)?.get("horizon")?.jsonPrimitive?.intOrNull ?: 0
            if (horizon !in 1..90) throw Refusal(422, "Rentang waktu 1–90 hari.")
            val ai = useAi(sp, r.str("mode"))
            val n = when { horizon <= 7 -> 3; horizon <= 14 -> 5; else -> 8 }
            val pillars = sp.pillars.ifEmpty { listOf("Portofolio", "Tips acara", "Di balik layar") }
            val topic = v.eventTypes.firstOrNull() ?: v.categoryName.lowercase()
            val formats = listOf("Reels", "Carousel", "Foto", "Story")
            repeat(n) { i ->
                val pillar = pillars[i % pillars.size]
                val title = "$pillar: ${listOf("cerita", "inspirasi", "persiapan", "momen")[i % 4]} $topic" + (v.tags.getOrNull(i % maxOf(1, v.tags.size))?.let { " $it" } ?: "")
                val hook = if (ai) "Kenapa klien ${v.area.ifBlank { "kami" }} memilih ${v.name} untuk $topic? ${sp.brand["usp"].orEmpty()}".trim()
                    else "Tunjukkan $pillar dalam 3 detik pertama."
                sp.ideas += Idea("g-" + UUID.randomUUID().toString().take(8), "idea", title, hook, pillar, formats[i % formats.size],
                    LocalDate.now().plusDays((i * horizon / n + 1).toLong()).toString())
            }
            s.ok(buildJsonObject {
                put("ai", if (ai) n else 0); put("template", if (ai) 0 else n)
                put("note", if (ai) null else "Kuota AI habis · $n ide disusun dari template.")
            })
        }
        s.on("GET", "api/m/v1/grazea/item/{id}") { r -> s.ok(detail(r)) }
        s.on("POST", "api/m/v1/grazea/item/{id}/putuskan") { r ->
            val it = idea(r)
            if (it.status != "idea") throw Refusal(409, "Ide ini sudah diputuskan.")
            it.status = when (r.str("decision")) { "approve" -> "planned"; "reject" -> "rejected"; else -> throw Refusal(422, "Keputusan tidak dikenal.") }
            s.ok(detail(r))
        }
        s.on("POST", "api/m/v1/grazea/item/{id}/pindah") { r ->
            val it = idea(r)
            val to = r.str("to")
            if (it.status == "idea" || it.status == "rejected") throw Refusal(409, "Setujui ide dulu sebelum memindah tahap.")
            if (to !in stages) throw Refusal(422, "Tahap tidak dikenal.")
            it.status = to!!
            s.ok(detail(r))
        }
        s.on("PUT", "api/m/v1/grazea/item/{id}") { r ->
            val it = idea(r)
            val title = r.str("title").orEmpty().trim()
            if (title.isEmpty()) throw Refusal(422, "Judul wajib diisi.")
            val date = r.str("plannedFor")?.let { d -> runCatching { LocalDate.parse(d) }.getOrNull()?.toString() ?: throw Refusal(422, "Tanggal tayang tidak valid.") }
            it.title = title; it.hook = r.str("hook").orEmpty().trim(); it.format = r.str("format").orEmpty().trim().ifEmpty { it.format }; it.plannedFor = date
            s.ok(detail(r))
        }
        s.on("POST", "api/m/v1/grazea/item/{id}/kreatif") { r ->
            val it = idea(r); val v = s.db.vendorOf(r.userId); val sp = space(v)
            val kind = r.str("kind")
            if (kind !in listOf("caption", "hook", "naskah")) throw Refusal(422, "Jenis materi tidak dikenal.")
            val ai = useAi(sp, r.str("mode"))
            val tags = v.tags.joinToString(" ") { "#" + it.replace(" ", "") }
            val text = when (kind) {
                "caption" -> if (ai) "${it.hook}\n\n${it.title} bersama ${v.name}. ${sp.brand["usp"].orEmpty()}. Konsultasi gratis lewat chat! $tags".trim()
                    else "${it.title}. Hubungi ${v.name} untuk info paket. $tags".trim()
                "hook" -> if (ai) "Stop scroll! ${it.title} ala ${v.name} yang bikin tamu terpukau." else "Lihat ${it.title.lowercase()} ini!"
                else -> "Adegan 1: ${it.hook}\nAdegan 2: proses ${it.pillar.lowercase()} oleh tim ${v.name}.\nAdegan 3: hasil akhir dan ajakan chat."
            }
            it.creatives += Triple("cr-" + UUID.randomUUID().toString().take(8), kind!!, text to if (ai) "ai" else "template")
            s.ok(detail(r))
        }
        s.on("POST", "api/m/v1/grazea/item/{id}/checklist") { r ->
            val it = idea(r)
            if (it.tasks.isEmpty()) {
                val steps = if (it.format == "Reels") listOf("Tulis naskah", "Rekam video", "Sunting & musik", "Tulis caption", "Jadwalkan posting")
                    else listOf("Pilih foto", "Tulis caption", "Jadwalkan posting")
                steps.forEach { l -> it.tasks += Triple("tk-" + UUID.randomUUID().toString().take(8), l, false) }
            }
            s.ok(detail(r))
        }
        s.on("POST", "api/m/v1/grazea/item/{id}/hasil") { r ->
            val it = idea(r)
            val values = (r.body as? JsonObject).orEmpty().mapValues { e -> e.value.jsonPrimitive.content }
            if (values.isEmpty() || values.any { (k, v) -> k !in listOf("reach", "likes", "comments", "leads") || v.toLongOrNull() == null })
                throw Refusal(422, "Isi hasil dengan angka.")
            it.results.putAll(values)
            if (it.status == "published") it.status = "evaluated"
            s.ok(detail(r))
        }
        s.on("POST", "api/m/v1/grazea/kreatif/{id}/perbaiki") { r ->
            val sp = space(s.db.vendorOf(r.userId))
            val (idea, c) = sp.ideas.firstNotNullOfOrNull { i -> i.creatives.firstOrNull { it.first == r.params["id"] }?.let { i to it } } ?: throw Refusal(404, "Materi tidak ditemukan.")
            if (r.str("op") != "shorten") throw Refusal(422, "Perintah tidak dikenal.")
            val words = c.third.first.split(Regex("\\s+"))
            if (words.size <= 5) throw Refusal(409, "Materi sudah sangat pendek.")
            idea.creatives[idea.creatives.indexOf(c)] = Triple(c.first, c.second, (words.take(maxOf(5, words.size * 6 / 10)).joinToString(" ") + "…") to c.third.second)
            s.message("Diperpendek.")
        }
        s.on("POST", "api/m/v1/grazea/tugas/{id}") { r ->
            val sp = space(s.db.vendorOf(r.userId))
            val done = (r.body as? JsonObject)?.get("done")?.jsonPrimitive?.booleanOrNull ?: throw Refusal(422, "done wajib diisi.")
            val idea = sp.ideas.firstOrNull { i -> i.tasks.any { it.first == r.params["id"] } } ?: throw Refusal(404, "Tugas tidak ditemukan.")
            val i = idea.tasks.indexOfFirst { it.first == r.params["id"] }
            idea.tasks[i] = idea.tasks[i].copy(third = done)
            s.message(if (done) "Tugas selesai." else "Tugas dibuka lagi.")
        }
        s.on("POST", "api/m/v1/grazea/item/{id}/prompt") { r ->
            val it = idea(r); val sp = space(s.db.vendorOf(r.userId))
            val target = r.str("target")
            if (target !in listOf("gambar", "video")) throw Refusal(422, "Target tidak dikenal.")
            val ai = useAi(sp, r.str("mode"))
            val main = (if (target == "gambar") "Foto" else "Video pendek vertikal") + " untuk \"${it.title}\"" +
                (if (ai) ", gaya ${sp.brand["tone"].orEmpty().ifBlank { "hangat" }}, untuk ${sp.brand["audience"].orEmpty().ifBlank { "calon klien" }}, cahaya alami, detail dekorasi" else ", komposisi rapi, cahaya terang")
            val p = buildJsonObject {
                put("id", "pr-" + UUID.randomUUID().toString().take(8)); put("title", "Prompt $target · ${it.title}"); put("mainPrompt", main)
                put("targetLabel", if (target == "gambar") "Gambar" else "Video"); put("itemId", it.id)
            }
            s.ok(buildJsonObject { put("prompt", p); put("note", if (ai) null else "Kuota AI habis · prompt disusun dari template.") })
        }
    }

    /** An AI answer when asked for and the quota allows it (spending one); the template otherwise. */
    private fun useAi(sp: Space, mode: String?): Boolean = (mode == "ai" && sp.left > 0).also { if (it) sp.left-- }

    private fun idea(r: Req) = space(s.db.vendorOf(r.userId)).ideas.firstOrNull { it.id == r.params["id"] } ?: throw Refusal(404, "Ide tidak ditemukan.")

    private fun item(i: Idea) = buildJsonObject {
        put("id", i.id); put("status", i.status); put("title", i.title); put("hook", i.hook); put("pillar", i.pillar); put("format", i.format); put("plannedFor", i.plannedFor)
    }

    private fun detail(r: Req): JsonElement {
        val i = idea(r); val sp = space(s.db.vendorOf(r.userId))
        return buildJsonObject {
            put("canEdit", true)
            putJsonObject("quota") { put("left", sp.left) }
            put("item", item(i))
            putJsonArray("creatives") { i.creatives.forEach { (id, kind, t) -> addJsonObject { put("id", id); put("kind", kind); put("text", t.first); put("mode", t.second) } } }
            putJsonArray("tasks") { i.tasks.forEach { (id, label, done) -> addJsonObject { put("id", id); put("label", label); put("done", done) } } }
            putJsonObject("results") { i.results.forEach { (k, v) -> put(k, v) } }
        }
    }
}
