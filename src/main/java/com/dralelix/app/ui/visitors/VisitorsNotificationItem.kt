/*
 * Renders one notification row for a lazy list: each instance acts as a composable taking (scope,
 * index), takes the notification at that index, and builds a Material3 ListItem from it. The row
 * opens that notification's conversation only when it has a conversation id.
 */
package com.dralelix.app.ui.visitors

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.dralelix.app.core.model.AppNotification
import com.dralelix.app.ui.components.clickableNoRipple

class VisitorsNotificationItem(
    private val items: List<AppNotification>,
    private val nav: NavController,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within the bounds of items, or List.get throws
        // IndexOutOfBoundsException.
        val n = items[index]
        val (icon, headline) = describe(n)
        ListItem(
            headlineContent = { Text(headline) },
            supportingContent = if (n.preview.isNotBlank()) {
                { Text("“${n.preview}”") }
            } else {
                // A blank preview (empty or whitespace only) leaves the supporting slot empty.
                null
            },
            leadingContent = { Icon(icon, contentDescription = null) },
            trailingContent = { CountrySubscript(n) },
            modifier = if (n.conversationId != null) {
                // Keyed on (nav, n) so the click handler is only rebuilt
                // when either of them changes.
                Modifier.clickableNoRipple(onClick = remember(nav, n) { { nav.openConversation(n.conversationId) } })
            } else {
                // Rows without a conversation id get a plain Modifier, so tapping them does
                // nothing.
                Modifier
            },
        )
    }
}
