/*
 * Supplies the two entries of the chat thread's overflow menu, sharing its open state with
 * ChatThreadTopBarActions. Each entry first closes the menu by setting menu to false. The invoice
 * entry then navigates to the invoice editor for this conversation id. The clear entry only raises
 * the confirmClear flag and does not clear anything itself.
 */
package com.dralelix.app.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dralelix.app.ui.navigation.Routes

internal class ChatThreadMenuItems(
    private val nav: NavController,
    private val id: String,
    private val menu: MutableState<Boolean>,
    private val confirmClear: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Keyed only on nav and id, so the menu state captured here stays in use while those two
        // are unchanged.
        val onEdit = remember(nav, id) {
            {
                menu.value = false
                // Open the invoice editor for this conversation.
                nav.navigate(Routes.invoiceEdit(null, id))
            }
        }
        DropdownMenuItem(
            text = ChatScreensLambdas.invoiceItemText,
            onClick = onEdit,
            leadingIcon = ChatScreensLambdas.invoiceItemIcon,
        )

        // Remembered with no keys, so it keeps the menu and confirmClear states it captured first
        // for as long as this call site stays in composition.
        val onClear = remember { { menu.value = false; confirmClear.value = true } }
        DropdownMenuItem(
            text = ChatScreensLambdas.clearItemText,
            onClick = onClear,
            leadingIcon = ChatScreensLambdas.clearItemIcon,
        )
    }
}
