/*
 * Starts the app's UI and receives the sign-in answer. App builds one AppContainer lazily on first
 * access. MainActivity takes that container in onCreate and hands it to the Compose tree through
 * LocalContainer. Any sign-in callback intent goes to the container's Auth, whether it arrives as
 * the launching intent or, while the activity lives, through onNewIntent.
 */
package com.dralelix.app

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import com.dralelix.app.core.auth.Auth
import com.dralelix.app.ui.navigation.AppContainer
import com.dralelix.app.ui.navigation.AppRoot
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.theme.DralelixTheme
import kotlinx.coroutines.launch

/** Makes the app's objects once for the process. */
class App : Application() {
    /**
     * Built on first read and held by the Application, so one container lasts as long as the
     * process.
     */
    val container by lazy { AppContainer(this) }
}

class MainActivity : ComponentActivity() {
    lateinit var container: AppContainer
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        container = (application as App).container
        setContent {
            DralelixTheme {
                CompositionLocalProvider(LocalContainer provides container) { AppRoot() }
            }
        }
        // Only on a fresh start. After recreation, such as rotation, the same intent is still
        // attached and would trade its one-time code a second time.
        if (savedInstanceState == null) handleSignIn(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleSignIn(intent)
    }

    /** The sign-in page's answer arrives as an intent for [Auth.CALLBACK]. */
    private fun handleSignIn(intent: Intent?) {
        val uri = intent?.data ?: return
        // Other deep links are ignored. The exchange runs in lifecycleScope, so it is cancelled if
        // the activity is destroyed first.
        if (uri.toString().startsWith(Auth.CALLBACK)) lifecycleScope.launch { container.auth.finishLogin(uri) }
    }
}
