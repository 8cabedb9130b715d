// Stand-in for the backend's sign-in: a page that plays "Sign in with Google" (pick one of the
// seeded accounts, or cancel), the one-time code exchange, the token refresh, sign-out, and "me".
package com.dralelix.stub

import com.dralelix.stub.StubServer.Companion.enc
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

class Auth(private val s: StubServer) {
    fun register() {
        s.on("GET", "masuk/google", authed = false) { r ->
            val back = r.query["kembali"] ?: throw Refusal(400, "kembali wajib diisi")
            val links = s.db.users.joinToString("") {
                "<li><a id=\"${it.email}\" href=\"/masuk/google/pilih?akun=${enc(it.email)}&kembali=${enc(back)}\">${it.name} (${it.email})</a></li>"
            }
            Res(200, "<html><body><h1>Masuk dengan Google</h1><ul>$links</ul>" +
                "<a id=\"batal\" href=\"$back?error=access_denied\">Batal</a></body></html>", "text/html; charset=utf-8")
        }
        // Issues a code for whichever seeded account the link names, with no password or consent
        // step. Google's sign-in, unlike this, has the account holder authenticate before a code
        // is returned.
        s.on("GET", "masuk/google/pilih", authed = false) { r ->
            val back = r.query["kembali"] ?: throw Refusal(400, "kembali wajib diisi")
            val user = s.db.users.firstOrNull { it.email == r.query["akun"] } ?: throw Refusal(404, "Akun tidak dikenal")
            Res(302, "", headers = mapOf("Location" to "$back?code=${enc(s.newCode(user.id))}"))
        }
        s.on("POST", "api/m/v1/auth/tukar", authed = false) { r ->
            val user = r.str("code")?.let { s.takeCode(it) } ?: throw Refusal(400, "Kode masuk tidak sah atau sudah dipakai.")
            s.ok(s.newSession(user))
        }
        s.on("POST", "api/m/v1/auth/segarkan", authed = false) { r ->
            val user = r.str("refreshToken")?.let { s.takeRefresh(it) } ?: throw Refusal(401, "Sesi berakhir. Masuk lagi.")
            s.ok(s.newSession(user))
        }
        s.on("POST", "api/m/v1/auth/keluar", authed = false) { r ->
            r.str("refreshToken")?.let { s.takeRefresh(it) }
            s.message("Sampai jumpa.")
        }
        s.on("GET", "api/m/v1/saya") { r ->
            val u = s.db.users.first { it.id == r.userId }
            s.ok(buildJsonObject {
                put("name", u.name); put("email", u.email)
                u.vendor?.let { v -> putJsonObject("vendor") { put("name", v.name); put("slug", v.slug); put("status", v.status); put("plan", v.plan) } }
            })
        }
    }
}
