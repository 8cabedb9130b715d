/*
 * Calls Network's API directly against the stub, with a TokenStore on the test context, to check
 * how a lost or expired session is handled. signedIn exchanges a fresh code for tokens and stores
 * them before the failures are set up.
 */
package com.dralelix.app

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.app.core.auth.TokenStore
import com.dralelix.app.core.model.CodeRequest
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.core.network.Network
import com.dralelix.app.core.network.apiCall
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The refresh authenticator's branches, straight through Network against the stub. */
@RunWith(AndroidJUnit4::class)
class NetworkTest {
    @get:Rule val app = StubRule()
    private val tokens = TokenStore(ApplicationProvider.getApplicationContext())
    private val net = Network(tokens, "http://127.0.0.1:8765")

    private fun signedIn() = runBlocking {
        val code = app.stub.newCode("u-klien")
        tokens.update(net.api.exchange(CodeRequest(code)))
        tokens.current()!!
    }

    @Test fun requestWithoutSessionIsNotRetried() = runBlocking {
        // With no stored session, the call fails with the session-ended message and nothing gets
        // stored.
        val r = apiCall { net.api.me() }
        assertEquals("Sesi berakhir. Masuk lagi.", (r as ApiResult.Err).error.message)
        assertNull(tokens.current())
    }

    @Test fun refreshesOnceAndRetriesOnce() = runBlocking {
        val first = signedIn()
        // On the first 401 one refresh runs and the call is retried once. The retry meets the
        // second 401 and the call fails without refreshing again, yet the refresh token must have
        // rotated.
        app.stub.failNext("api/m/v1/saya", 401, times = 2)
        val r = apiCall { net.api.me() }
        assertEquals("Server sedang bermasalah (401).", (r as ApiResult.Err).error.message)
        val second = tokens.current()!!
        assertNotEquals(first.refreshToken, second.refreshToken)
        // The session that the single refresh gave still works.
        assertEquals("Budi Santoso", (apiCall { net.api.me() } as ApiResult.Ok).value.name)
        // No further refresh happens, so the stored tokens stay the same.
        assertEquals(second, tokens.current())
    }
}
