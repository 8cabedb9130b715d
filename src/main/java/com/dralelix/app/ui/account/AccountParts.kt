package com.dralelix.app.ui.account

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dralelix.app.core.model.EventType
import com.dralelix.app.ui.navigation.AppContainer
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

@Composable
internal fun TopBarNavigationIcon(nav: NavController) {
    IconButton(onClick = { nav.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") }
}

/** Asks the server for the account again, so a saved name shows; the screen that asked may be gone by then. */
internal suspend fun refreshVendor(container: AppContainer) = withContext(NonCancellable) { container.me.refresh() }

internal suspend fun signOut(container: AppContainer) = container.auth.signOut()

@Composable
internal fun AreaChipLabel(area: String) = Text(area)

@Composable
internal fun EventTypeChipLabel(eventType: EventType) = Text(eventType.name)
