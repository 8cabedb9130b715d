/*
 * Renders one dashboard chat row in a lazy list. The class itself serves as the item content
 * lambda: it looks up the chat at the given index and fills the ListItem's four slots from it. A
 * click handler built by DashboardChatClick is attached through clickableNoRipple.
 */
package com.dralelix.app.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.dralelix.app.core.model.DashChat
import com.dralelix.app.ui.components.clickableNoRipple

internal class DashboardChatItem(
  private val items: List<DashChat>,
  private val nav: NavController,
) : @Composable (LazyItemScope, Int) -> Unit {

  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    // The index must lie within items; an out-of-range index throws here.
    val chat = items[index]
    // Keyed on nav and chat so the handler is rebuilt only when either changes, not on every
    // recomposition.
    val onClick = remember(nav, chat) {
      DashboardChatClick(nav, chat)
    }

    ListItem(
      headlineContent = {
        DashboardChatHeadline(chat)
      },
      modifier = Modifier.clickableNoRipple(onClick = onClick),
      supportingContent = {
        DashboardChatSupporting(chat)
      },
      leadingContent = {
        DashboardChatLeading(chat)
      },
      trailingContent = {
        DashboardChatTrailing(chat)
      }
    )
  }
}
