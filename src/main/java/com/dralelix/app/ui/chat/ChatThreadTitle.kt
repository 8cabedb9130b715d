/*
 * Single-line top bar title that shows the conversation client's name and is ellipsized when it is
 * too long.
 */
package com.dralelix.app.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.dralelix.app.core.model.Conversation

internal class ChatThreadTitle(private val conv: Conversation?) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Shows "Chat" when either the conversation or its client is null.
        Text(
            conv?.client?.name ?: "Chat",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
