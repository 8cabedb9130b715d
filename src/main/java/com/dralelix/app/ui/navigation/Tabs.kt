package com.dralelix.app.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination

/** One entry of the bottom bar. */
data class Tab(val route: String, val label: String, val icon: ImageVector)

/** The bottom bar's entries; a tab keeps its own back stack. */
@Composable
fun RowScope.NavBarItems(route: String?, nav: NavController) {
    TABS.forEach { tab ->
        NavigationBarItem(
            selected = route == tab.route,
            onClick = {
                nav.navigate(tab.route) {
                    popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            },
            icon = { Icon(tab.icon, null) },
            label = { Text(tab.label) },
        )
    }
}

/** An argument of the route that shows this screen ("" when it is absent). */
@Composable
fun routeArg(name: String): String =
    (LocalViewModelStoreOwner.current as? NavBackStackEntry)?.arguments?.getString(name).orEmpty()

/**
 * The view model of the screen at [route] in the back stack, so that an editor and its list share
 * one and the list follows a save at once; this screen's own when [route] is not in the stack.
 */
@Composable
inline fun <reified VM : ViewModel> listViewModel(nav: NavController, route: String, noinline create: () -> VM): VM {
    val owner = remember { runCatching { nav.getBackStackEntry(route) }.getOrNull() }
    return if (owner != null) viewModel(owner) { create() } else viewModel { create() }
}
