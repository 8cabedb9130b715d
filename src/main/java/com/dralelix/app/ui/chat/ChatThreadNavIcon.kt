/*
 * Back button for the chat thread's top bar that pops the navigation back stack.
 */
package com.dralelix.app.ui.chat

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

internal class ChatThreadNavIcon(private val nav: NavController) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The trailing Unit discards popBackStack's Boolean result, so the lambda matches
        // onClick's () -> Unit.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        IconButton(
            onClick = onBack,
            content = ChatScreensLambdas.backIcon,
        )
    }
}
