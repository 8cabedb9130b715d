/*
 * Builds the app's HTTP stack: a plain OkHttp client used only for token refresh, and an
 * authenticated client derived from it that Retrofit uses for ApiService. Every request through
 * the authenticated client gets a bearer header from TokenStore. On a 401, OkHttp calls
 * RefreshAuthenticator, which reuses a token another caller already refreshed or refreshes through
 * the plain client, then retries once. A failed refresh clears the stored session.
 */
package com.dralelix.app.core.network

import com.dralelix.app.core.auth.TokenStore
import com.dralelix.app.core.model.RefreshRequest
import com.dralelix.app.core.model.Session
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Membangun [ApiService]. Token bearer ditempelkan otomatis, dan bila token akses kedaluwarsa,
 * otomatis disegarkan lalu permintaan diulang.
 */
class Network(private val tokens: TokenStore, baseUrl: String = "https://app.example") {
    private val base = baseUrl.trimEnd('/') + "/"

    /** Klien tanpa autentikasi, khusus panggilan segarkan, agar tidak rekursif lewat Authenticator. */
    private val plain = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", "DralelixAndroid/1.2.1").build())
        }
        .build()

    /**
     * Inherits the plain client's timeouts and User-Agent interceptor; only this client adds the
     * bearer header and authenticator.
     */
    val client: OkHttpClient = plain.newBuilder()
        .addInterceptor { chain ->
            val access = tokens.current()?.accessToken
            // With no stored session the request goes out bare, and the authenticator then gives
            // up at once because there is no Authorization header.
            val req = if (access != null) {
                chain.request().newBuilder().header("Authorization", "Bearer $access").build()
            } else chain.request()
            chain.proceed(req)
        }
        .authenticator(RefreshAuthenticator())
        .build()

    val api: ApiService = Retrofit.Builder()
        .baseUrl(base)
        .client(client)
        .addConverterFactory(netJson.asConverterFactory(JSON))
        .build()
        .create(ApiService::class.java)

    /** Segarkan token secara blocking (dipanggil dari [Authenticator]). */
    private fun refreshBlocking(refreshToken: String): Session? = runCatching {
        val body = netJson.encodeToString(RefreshRequest.serializer(), RefreshRequest(refreshToken))
            .toRequestBody(JSON)
        val resp = plain.newCall(
            Request.Builder().url(base + "api/m/v1/auth/segarkan").post(body).build(),
        ).execute()
        // A non-success status yields null; runCatching also turns network or parse errors into
        // null.
        resp.use { if (!it.isSuccessful) null else netJson.decodeFromString(Session.serializer(), it.body.string()) }
    }.getOrNull()

    private inner class RefreshAuthenticator : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            val failedAuth = response.request.header("Authorization") ?: return null
            val failedToken = failedAuth.removePrefix("Bearer ")
            // Hanya coba sekali per permintaan.
            if (response.priorResponse != null) return null
            // Bila pemanggil lain sudah menyegarkan token, pakai ulang token akses yang baru
            // alih-alih menyegarkan lagi dengan refresh token lama.
            synchronized(this) {
                val current = tokens.current()
                // A stored token that differs from the one that failed means another thread
                // refreshed while this one waited on the lock.
                if (current != null && current.accessToken != failedToken) {
                    return response.request.newBuilder().header("Authorization", "Bearer ${current.accessToken}").build()
                }
                val refreshToken = current?.refreshToken ?: return null
                val fresh = refreshBlocking(refreshToken)
                return if (fresh != null) {
                    // runBlocking bridges to the suspending store from OkHttp's synchronous
                    // authenticator thread.
                    runBlocking { tokens.update(fresh) }
                    response.request.newBuilder().header("Authorization", "Bearer ${fresh.accessToken}").build()
                } else {
                    // Clearing the session makes later requests go out without a header, so they
                    // fail without another refresh attempt.
                    runBlocking { tokens.clear() }   // sesi mati
                    null
                }
            }
        }
    }
}
