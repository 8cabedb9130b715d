/*
 * Decides what a signed-in or signed-out user sees, then hosts the vendor app's screens. AppRoot
 * watches two flows from the container, the token session and the "me" state. With no session it
 * shows the welcome screen. With a session it picks among loading, error, not-vendor and the
 * vendor shell according to the "me" state. VendorApp owns one navigation controller that every
 * screen receives. It derives the bottom bar's visibility from the current route matched against
 * TABS.
 */
package com.dralelix.app.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.SpaceDashboard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavType
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dralelix.app.core.data.MeState
import com.dralelix.app.ui.account.AccountScreen
import com.dralelix.app.ui.account.VendorProfileEditScreen
import com.dralelix.app.ui.cashbook.KasScreen
import com.dralelix.app.ui.chat.ChatListScreen
import com.dralelix.app.ui.chat.ChatThreadScreen
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.dashboard.DashboardScreen
import com.dralelix.app.ui.invoice.InvoiceDetailScreen
import com.dralelix.app.ui.invoice.InvoiceRekeningScreen
import com.dralelix.app.ui.invoice.InvoiceScreen
import com.dralelix.app.ui.invoice.InvoiceUbahScreen
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.onboarding.NotVendorScreen
import com.dralelix.app.ui.onboarding.WelcomeScreen
import com.dralelix.app.ui.packages.PaketScreen
import com.dralelix.app.ui.packages.PaketUbahScreen
import com.dralelix.app.ui.studio.GrazeaScreen
import com.dralelix.app.ui.studio.StudioItemScreen
import com.dralelix.app.ui.visitors.VisitorsScreen
import kotlinx.coroutines.launch

/**
 * Order here is the order of the bottom bar items. Each route must also be registered in
 * VendorApp's NavHost, or the tab has no destination.
 */
internal val TABS = listOf(
    Tab("dasbor", "Dasbor", Icons.Outlined.SpaceDashboard),
    Tab("chat", "Chat", Icons.Outlined.ChatBubbleOutline),
    Tab("invoice", "Invoice", Icons.Outlined.ReceiptLong),
    Tab("paket", "Paket", Icons.Outlined.Inventory2),
    Tab("akun", "Akun", Icons.Outlined.PersonOutline),
)

/** Top-level gate + the authenticated vendor app shell. */
@Composable
fun AppRoot() {
    val c = LocalContainer.current
    val session by c.tokens.session.collectAsStateWithLifecycle()
    val me by c.me.state.collectAsStateWithLifecycle()
    val signedIn = session != null
    val scope = rememberCoroutineScope()

    // Keyed on signedIn, so it runs on first composition and again each time the session appears
    // or disappears. Signing in refreshes the vendor state; signing out resets it.
    LaunchedEffect(signedIn) { if (signedIn) c.me.refresh() else c.me.reset() }

    if (!signedIn) {
        WelcomeScreen()
        return
    }
    // Exhaustive over MeState. The Failed retry wraps refresh in the remembered scope because the
    // button callback is not a suspend function.
    when (val s = me) {
        MeState.Loading -> LoadingBox()
        is MeState.Failed -> ErrorBox(s.error, { scope.launch { c.me.refresh() } })
        is MeState.NotVendor -> NotVendorScreen(s.me)
        is MeState.Vendor -> VendorApp()
    }
}

@Composable
private fun VendorApp(nav: NavHostController = rememberNavController()) {
    // Null until the graph has a destination. In that case route is null and no tab matches, so
    // the bar stays hidden.
    val backStack by nav.currentBackStackEntryAsState()
    val route = backStack?.destination?.route

    Scaffold(
        bottomBar = {
            if (TABS.any { it.route == route }) {
                NavigationBar(
                    containerColor = MaterialTheme.colorScheme.surface,
                ) { NavBarItems(route, nav) }
            }
        },
    ) { padding ->
        NavHost(navController = nav, startDestination = "dasbor", modifier = Modifier.padding(bottom = padding.calculateBottomPadding())) {
            composable("dasbor") { DashboardScreen(nav) }
            composable("chat") { ChatListScreen(nav) }
            composable("pengunjung") { VisitorsScreen(nav) }
            composable("paket") { PaketScreen(nav) }
            composable("akun") { AccountScreen(nav) }
            // A missing id becomes an empty string rather than null.
            composable("chat/{id}") { ChatThreadScreen(nav, it.arguments?.getString("id").orEmpty()) }
            // Optional query argument. "paket/ubah" yields id "", while "paket/ubah?id=42" yields
            // "42". The value is not passed to the screen in this call.
            composable("paket/ubah?id={id}", arguments = listOf(navArgument("id") { type = NavType.StringType; defaultValue = "" })) { PaketUbahScreen(nav) }
            composable("akun/profil-usaha") { VendorProfileEditScreen(nav) }
            composable("grazea") { GrazeaScreen(nav) }
            composable(Routes.STUDIO_ITEM) { StudioItemScreen(nav) }
            composable("invoice") { InvoiceScreen(nav) }
            composable("invoice/{id}") { InvoiceDetailScreen(nav) }
            // Both arguments are optional and independent. For example, "invoice-ubah?chat=abc"
            // gives id "" and chat "abc".
            composable(
                "invoice-ubah?id={id}&chat={chat}",
                arguments = listOf(
                    navArgument("id") { type = NavType.StringType; defaultValue = "" },
                    navArgument("chat") { type = NavType.StringType; defaultValue = "" },
                ),
            ) { InvoiceUbahScreen(nav) }
            composable("invoice-rekening") { InvoiceRekeningScreen(nav) }
            composable("kas") { KasScreen(nav) }
        }
    }
}
