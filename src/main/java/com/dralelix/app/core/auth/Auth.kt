package com.dralelix.app.core.auth

import android.content.Context
import android.net.Uri
import com.dralelix.app.core.model.CodeRequest
import com.dralelix.app.core.model.RefreshRequest
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.core.network.ApiService
import com.dralelix.app.core.network.apiCall
import com.dralelix.app.core.util.Browser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Sign-in with Google through the backend's sign-in page, opened in the browser. The page sends the
 * user back to [CALLBACK] with a one-time `code` (or an `error`), which [finishLogin] trades for a
 * session.
 */
class Auth(private val api: ApiService, private val tokens: TokenStore, private val baseUrl: String) {
    private val _error = MutableStateFlow<String?>(null)
    /** The last sign-in's failure, shown on the welcome screen. */
    val error: StateFlow<String?> = _error

    fun startLogin(context: Context) {
        _error.value = null
        Browser.open(context, "${baseUrl.trimEnd('/')}/masuk/google?kembali=" + Uri.encode(CALLBACK))
    }

    /** Handles the sign-in page's answer, [uri] being [CALLBACK] with its query. */
    suspend fun finishLogin(uri: Uri) {
        val code = uri.getQueryParameter("code")
        if (code.isNullOrBlank()) {
            _error.value = if (uri.getQueryParameter("error") != null) "Masuk dibatalkan atau ditolak. Coba lagi."
            else "Jawaban halaman masuk tidak lengkap. Coba lagi."
            return
        }
        when (val r = apiCall { api.exchange(CodeRequest(code)) }) {
            is ApiResult.Ok -> { _error.value = null; tokens.update(r.value) }
            is ApiResult.Err -> _error.value = r.error.message
        }
    }

    /** Ends the session on the server (best effort) and on this device. */
    suspend fun signOut() {
        tokens.current()?.let { s -> apiCall { api.logout(RefreshRequest(s.refreshToken)) } }
        tokens.clear()
    }

    companion object {
        const val CALLBACK = "dralelix://masuk"
    }
}
