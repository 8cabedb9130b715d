// Stand-in for what surrounds the app on a phone: the browser that shows the sign-in page and
// sends its answer back to the app, and other apps that the app opens (their intents are read).
package com.dralelix.stub

import android.app.Activity
import android.content.Intent
import android.net.Uri
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class Host(private val stub: StubServer) {
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /** The next intent that the app started (a browser page, WhatsApp, a dialer…), or null. */
    fun nextIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Plays the browser for the sign-in page that the app just opened: picks the account [email]
     * (null: "Batal"), and returns the page's answer, the app's callback address.
     */
    fun signInPage(email: String?): Uri {
        val page = generateSequence { nextIntent() }.first { it.action == Intent.ACTION_VIEW && it.dataString!!.startsWith(stub.base) }.dataString!!
        val html = get(page).body.string()
        val id = email ?: "batal"
        val href = Regex("id=\"${Regex.escape(id)}\" href=\"([^\"]+)\"").find(html)!!.groupValues[1].replace("&amp;", "&")
        if (!href.startsWith("/")) return Uri.parse(href)
        return Uri.parse(get(stub.base.trimEnd('/') + href).header("Location")!!)
    }

    /** Hands [uri] to the running activity, as Android does for a link the app handles. */
    fun deliver(activity: Activity, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(activity, intent)
    }

    private fun get(url: String) = http.newCall(Request.Builder().url(url).build()).execute()
}
