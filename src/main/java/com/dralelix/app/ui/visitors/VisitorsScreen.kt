/*
 * Shows a vendor's visitor feed: incoming activity notifications listed newest-as-delivered, each
 * turned into an icon and an Indonesian sentence by describe. VisitorsScreen gets its
 * VisitorsViewModel from the shared container, observes its Load state, and renders loading,
 * error, empty or list content inside a pull-to-refresh box. Refreshing goes through vm.load,
 * while tapping a row asks container.chats to start a chat with that visitor and navigates to the
 * thread only when the call succeeds.
 */
package com.dralelix.app.ui.visitors

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.RequestQuote
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.dralelix.app.core.model.AppNotification
import com.dralelix.app.ui.components.EmptyBox
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.Load
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.components.friendlyTime
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.navigation.Routes
import com.dralelix.app.ui.theme.LocalExtra
import kotlinx.coroutines.launch

/** Pemetaan tipe notifikasi → ikon + kalimat Bahasa Indonesia. */
fun describe(n: AppNotification): Pair<ImageVector, String> = when (n.type) {
    "follow"         -> Icons.Outlined.PersonOutline to "${n.actorName} mengikuti usahamu"
    "view_portfolio" -> Icons.Outlined.Collections to "${n.actorName} melihat portofolio-mu"
    "view_pricelist" -> Icons.Outlined.RequestQuote to "${n.actorName} membuka pricelist-mu"
    "view_profile"   -> Icons.Outlined.PersonOutline to "${n.actorName} melihat profil usahamu"
    "message"        -> Icons.Outlined.ChatBubbleOutline to "${n.actorName} mengirim pesan"
    // Tipe yang belum dikenali: ikon umum, nama aktor atau "Notifikasi" bila kosong.
    else             -> Icons.Outlined.Notifications to n.actorName.ifBlank { "Notifikasi" }
}

/** Daftar pengunjung ruangan vendor — feed notifikasi aktivitas masuk klien. */
@Composable
fun VisitorsScreen(nav: NavController) {
    // The container comes from a composition local, so it must be provided by an ancestor; both
    // the view model and the tap handler use it.
    val container = LocalContainer.current
    // This scope is tied to the composition, so a chat-start call still in flight is cancelled if
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The initializer lambda only runs when no VisitorsViewModel exists yet for the current owner,
    // so container.vendor is read once and the same instance survives recomposition and
    // configuration changes.
    val vm: VisitorsViewModel = viewModel { VisitorsViewModel(container.vendor) }
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background appear once the screen is visible again.
    val st by vm.state.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxSize().statusBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Back pops the navigation stack rather than navigating to a fixed route, returning to
            // whichever screen opened this one.
            IconButton({ nav.popBackStack() }, content = VisitorsScreenLambdas.backIcon)
            Text("Pengunjung", style = MaterialTheme.typography.headlineMedium)
        }
        Text(
            "Klien yang sudah masuk dan membuka ruanganmu — sapa mereka lebih dulu lewat chat.",
            style = MaterialTheme.typography.bodySmall,
            color = LocalExtra.current.muted,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
        )

        // The refresh indicator follows vm.refreshing rather than st; a pull passes pull = true,
        // while the error retry uses load()'s default.
        PullToRefreshBox(isRefreshing = vm.refreshing, onRefresh = { vm.load(pull = true) }) {
            // Copying the delegated state into s lets the when branches smart-cast to Failed and
            // Ready, which is not possible on the by-delegated property itself.
            when (val s = st) {
                Load.Loading -> LoadingBox()
                is Load.Failed -> ErrorBox(s.error, onRetry = { vm.load() })
                is Load.Ready -> {
                    val items = s.value
                    // A successful but empty result shows EmptyBox instead of an empty LazyColumn,
                    // so the user sees an explanation rather than a blank area.
                    if (items.isEmpty()) EmptyBox("Belum ada pengunjung", "Kunjungan dari klien yang sudah masuk akan muncul di sini.")
                    else LazyColumn(Modifier.fillMaxSize()) {
                        // Keying by notification id keeps each row's identity across reloads; ids
                        // must be unique within the list, because LazyColumn rejects duplicate
                        // keys.
                        items(items, key = { it.id }) { n ->
                            val (icon, text) = describe(n)
                            // When createdAt is null, supportingContent is null and the row shows
                            // no time line; otherwise friendlyTime formats the timestamp.
                            ListItem(
                                leadingContent = { Icon(icon, null, tint = MaterialTheme.colorScheme.primary) },
                                headlineContent = { Text(text) },
                                supportingContent = n.createdAt?.let { created -> { Text(friendlyTime(created)) } },
                                // Satu ketuk = mulai chat dengan pengunjung ini
                                modifier = Modifier.clickable {
                                    // Opens the chat with this visitor, started by the server
                                    // when there is none yet.
                                    scope.launch { (container.chats.start(n.actorUserId) as? ApiResult.Ok)?.let { nav.navigate(Routes.thread(it.value.id)) } }
                                }
                            )
                            // The divider is emitted after every row, including the last one.
                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}
