/*
 * Top bar actions for a chat thread. An icon button opens a dropdown whose open state lives in the
 * shared menu MutableState. The dropdown's entries come from ChatThreadMenuItems, which receives
 * that same state.
 */
package com.dralelix.app.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

internal class ChatThreadTopBarActions(
    private val menu: MutableState<Boolean>,
    private val nav: NavController,
    private val id: String,
    private val confirmClear: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val onMenuOpen = remember { { menu.value = true } }
        IconButton(
            onClick = onMenuOpen,
            content = ChatScreensLambdas.menuIcon,
        )
        // Expansion reads menu.value, so the dropdown updates whenever the button or an entry
        // changes it. Dismissing the menu sets it back to false.
        DropdownMenu(
            expanded = menu.value,
            onDismissRequest = remember { { menu.value = false } },
            content = { ChatThreadMenuItems(nav, id, menu, confirmClear)(this) },
        )
    }
}
