/*
 * Renders one conversation row in a lazy list. The index selects a Conversation from the held
 * list, and each ListItem slot is filled by an object built from that conversation. Taps are
 * handled without a ripple.
 */
package com.dralelix.app.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.dralelix.app.core.model.Conversation
import com.dralelix.app.ui.components.clickableNoRipple

/** Item composable for `ChatListScreen`: one row per conversation. */
internal class ChatListItemContent(
    private val items: List<Conversation>,
    private val nav: NavController,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the bounds of items throws.
        val c = items[index]
        // Keyed on nav and the conversation, so the click action is rebuilt only when either one
        // changes.
        val onConv = remember(nav, c) { ConversationClickAction(nav, c) }
        ListItem(
            headlineContent = ChatListHeadline(c),
            modifier = Modifier.clickableNoRipple(onConv),
            overlineContent = ChatListOverline(c),
            supportingContent = ChatListSupporting(c),
            leadingContent = ChatListLeading(c),
            trailingContent = ChatListTrailing(c),
        )
    }
}
