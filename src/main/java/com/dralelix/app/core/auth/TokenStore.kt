/*
 * Keeps the session tokens as JSON in private SharedPreferences and mirrors them in a StateFlow
 * seeded from what was saved. update and clear write to disk first, on the IO dispatcher, and only
 * then change the flow, so observers never see a state that is not stored.
 */
package com.dralelix.app.core.auth

import android.content.Context
import com.dralelix.app.core.model.Session
import com.dralelix.app.core.network.netJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/** The signed-in session, kept in the app's private preferences so it survives restarts. */
class TokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("sesi", Context.MODE_PRIVATE)
    /**
     * Saved JSON that no longer decodes yields null, which reads as signed out, rather than a
     * crash at startup.
     */
    private val _session = MutableStateFlow(
        prefs.getString(KEY, null)?.let { runCatching { netJson.decodeFromString(Session.serializer(), it) }.getOrNull() },
    )
    val session: StateFlow<Session?> = _session

    fun current(): Session? = _session.value

    suspend fun update(s: Session) {
        // commit blocks until the write is done, hence the IO dispatcher.
        withContext(Dispatchers.IO) { prefs.edit().putString(KEY, netJson.encodeToString(Session.serializer(), s)).commit() }
        _session.value = s
    }

    suspend fun clear() {
        withContext(Dispatchers.IO) { prefs.edit().remove(KEY).commit() }
        _session.value = null
    }

    private companion object { const val KEY = "session" }
}
