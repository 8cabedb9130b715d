package com.dralelix.app.ui.navigation

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf
import com.dralelix.app.R
import com.dralelix.app.core.auth.Auth
import com.dralelix.app.core.auth.TokenStore
import com.dralelix.app.core.data.ChatRepository
import com.dralelix.app.core.data.InvoiceRepository
import com.dralelix.app.core.data.MeHolder
import com.dralelix.app.core.data.StudioRepository
import com.dralelix.app.core.data.VendorRepository
import com.dralelix.app.core.network.Network

/** The app's objects, made once for the process (App) and handed to the screens through [LocalContainer]. */
class AppContainer(context: Context) {
    val tokens = TokenStore(context)
    /** The backend's address: the `api_base_url` setting. */
    val baseUrl: String = context.getString(R.string.api_base_url)
    val network = Network(tokens, baseUrl)
    val me = MeHolder(network.api)
    val auth = Auth(network.api, tokens, baseUrl)
    val vendor = VendorRepository(network.api)
    val chats = ChatRepository(network.api)
    val invoices = InvoiceRepository(network.api)
    val studio = StudioRepository(network.api)
}

val LocalContainer = staticCompositionLocalOf<AppContainer> { error("LocalContainer is provided by MainActivity") }
