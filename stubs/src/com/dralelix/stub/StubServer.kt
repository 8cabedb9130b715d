// Stand-in for the backend that the app talks to (the real one can't be had here): an in-memory
// HTTP server on 127.0.0.1 serving the endpoints that ApiService calls, seeded from stubs/seed.json,
// plus the sign-in page that stands in for "Sign in with Google".
package com.dralelix.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** A request as the handlers see it. */
class Req(
    val path: String, val query: Map<String, String>, val body: JsonElement?,
    val params: Map<String, String>, val userId: String?, val raw: ByteArray = ByteArray(0), val contentType: String? = null,
) {
    fun str(key: String): String? = ((body as? JsonObject)?.get(key) as? JsonPrimitive)?.contentOrNull
}

/** An answer: a status, a body (JSON unless [type] says otherwise), and headers. */
class Res(val status: Int, val bytes: ByteArray, val type: String = "application/json; charset=utf-8", val headers: Map<String, String> = emptyMap()) {
    constructor(status: Int, body: String, type: String = "application/json; charset=utf-8", headers: Map<String, String> = emptyMap()) :
        this(status, body.encodeToByteArray(), type, headers)
}

class Refusal(val status: Int, message: String) : Exception(message)

class StubServer(val port: Int = 8765, seed: File = File("stubs/seed.json")) {
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = true }
    val db: Db = json.decodeFromString(Db.serializer(), seed.readText()).also { it.settle(java.time.Instant.now()) }

    private val codes = mutableMapOf<String, String>()          // one-time code → user id
    private val access = mutableMapOf<String, String>()         // access token → user id
    private val refresh = mutableMapOf<String, String>()        // refresh token → user id
    private val failures = mutableMapOf<String, MutableList<Int>>()   // path → statuses of its next answers
    private val delays = mutableMapOf<String, Long>()                 // path → how late its next answer comes
    private val pool = java.util.concurrent.Executors.newCachedThreadPool()   // a late answer holds up no other
    private val routes = mutableListOf<Triple<String, Regex, (Req) -> Res>>()
    private val paramNames = mutableMapOf<Regex, List<String>>()
    private var server: HttpServer? = null
    /** Every request served, as "METHOD /path?query". */
    val hits: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val base get() = "http://127.0.0.1:$port/"

    val chats = Chats(this)
    val studio = Studio(this)
    val invoices = Invoices(this)

    init {
        Auth(this).register()
        Dashboard(this).register()
        Profile(this).register()
        Packages(this).register()
        invoices.register()
        Cashbook(this).register()
        studio.register()
        chats.register()
    }

    /** Adds a handler; `{name}` in [pattern] is a path parameter. */
    fun on(method: String, pattern: String, authed: Boolean = true, handler: (Req) -> Res) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val rx = Regex("^/" + pattern.trimStart('/').replace(Regex("\\{\\w+}"), "([^/]+)") + "$")
        paramNames[rx] = names
        routes += Triple(method, rx) { r -> if (authed && r.userId == null) unauthorized() else handler(r) }
    }

    fun ok(value: JsonElement, status: Int = 200) = Res(status, value.toString())
    fun message(text: String, status: Int = 200) = ok(buildJsonObject { put("message", text) }, status)
    private fun unauthorized() = message("Sesi berakhir. Masuk lagi.", 401)

    // ── What tests and the start use to steer the stand-in ──
    /** Every access token given so far stops working, as when they expire. */
    fun expireAccessTokens() = access.clear()
    /** Refresh tokens stop working too, as when the server ends the sessions. */
    fun revokeSessions() { access.clear(); refresh.clear() }
    /** The next [times] requests to [path] (e.g. "api/m/v1/saya") answer [status]. */
    fun failNext(path: String, status: Int = 500, times: Int = 1) = synchronized(this) { failures[path.trimStart('/')] = MutableList(times) { status } }
    /** The next request to [path] is answered [millis] later, after the ones sent meanwhile. */
    fun delayNext(path: String, millis: Long) = synchronized(this) { delays[path.trimStart('/')] = millis }
    fun user(email: String) = db.users.first { it.email == email }
    fun packagesOf(v: Vendor) = db.packages.filter { it.vendorId == v.id }

    internal fun newCode(userId: String) = UUID.randomUUID().toString().also { codes[it] = userId }
    internal fun takeCode(code: String) = codes.remove(code)
    internal fun newSession(userId: String): JsonObject {
        val a = "a-" + UUID.randomUUID(); val r = "r-" + UUID.randomUUID()
        access[a] = userId; refresh[r] = userId
        return buildJsonObject { put("accessToken", a); put("refreshToken", r) }
    }
    internal fun takeRefresh(token: String) = refresh.remove(token)

    fun start(): StubServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> ex.use { handle(it) } }
        s.executor = pool
        s.start()
        server = s
        return this
    }

    fun stop() { server?.stop(0); server = null; pool.shutdown() }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        hits += ex.requestMethod + " " + ex.requestURI
        val raw = ex.requestBody.readBytes()
        val contentType = ex.requestHeaders.getFirst("Content-Type")
        val text = if (contentType?.startsWith("multipart/") == true) "" else raw.decodeToString()
        synchronized(this) { delays.remove(path.trimStart('/')) }?.let(Thread::sleep)
        val res = try {
            val fail = synchronized(this) { failures[path.trimStart('/')]?.removeFirstOrNull() }
            if (fail != null) throw Refusal(fail, "Server sedang bermasalah ($fail).")
            val body = if (text.isBlank()) null else runCatching { json.parseToJsonElement(text) }.getOrElse { throw Refusal(400, "Permintaan tidak dapat dibaca.") }
            val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val hit = routes.firstNotNullOfOrNull { (m, rx, h) -> if (m == ex.requestMethod) rx.find(path)?.let { Triple(rx, it, h) } else null }
                ?: throw Refusal(404, "Tidak ditemukan: $path")
            val (rx, match, handler) = hit
            val params = paramNames.getValue(rx).zip(match.groupValues.drop(1)).toMap().mapValues { URLDecoder.decode(it.value, "UTF-8") }
            synchronized(this) { handler(Req(path, query, body, params, bearer?.let { access[it] }, raw, contentType)) }
        } catch (e: Refusal) {
            message(e.message ?: "", e.status)
        } catch (e: Exception) {
            e.printStackTrace()
            message("Kesalahan server: $e", 500)
        }
        res.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", res.type)
        val bytes = res.bytes
        ex.sendResponseHeaders(res.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    companion object {
        fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")
    }
}
