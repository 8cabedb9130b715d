/*
 * Draws one prompt card for a given list index, reading the prompt from items and acting on state
 * handed in at construction. Its invoke takes a LazyItemScope and an index, the same shape as a
 * lazy-list item-content lambda. Copy writes the prompt's main text to the clipboard and
 * increments the shared copied counter, which any reader of that state can observe. When the
 * prompt has an itemId, a link sends nav to that item's route.
 */
package com.dralelix.app.ui.studio

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.dralelix.app.core.model.StudioPrompt
import com.dralelix.app.ui.components.Pill
import com.dralelix.app.ui.navigation.Routes
import com.dralelix.app.ui.theme.LocalExtra

/** Card content for one prompt in the studio prompts list. */
class StudioPromptItemContent(
    private val items: List<StudioPrompt>,
    private val clipboard: ClipboardManager,
    private val copied: MutableState<Int>,
    private val nav: NavController,
) {
    /**
     * Reads items[index], so the index must lie within items or the lookup throws before anything
     * is drawn.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        Surface(
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surfaceContainerLow,
            border = BorderStroke(1.dp, LocalExtra.current.line),
        ) {
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Pill(item.targetLabel)
                    // The weighted spacer takes all leftover row width, pushing the Copy button to
                    // the far end opposite the pill.
                    Spacer(Modifier.weight(1f))
                    // Each tap adds one to the shared counter, so a caller watching copied sees
                    // every copy, even repeats of the same prompt.
                    FilledTonalButton(
                        onClick = {
                            // Copy the main prompt and bump the copy counter
                            clipboard.setText(AnnotatedString(item.mainPrompt))
                            copied.value = copied.value + 1
                        },
                    ) {
                        Text("Copy")
                    }
                }
                // Titles longer than two lines are cut with an ellipsis, keeping card heights
                // bounded.
                Text(
                    item.title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The main prompt is shown muted and capped at four lines, while Copy still puts
                // the full untruncated text on the clipboard.
                Text(
                    item.mainPrompt,
                    color = LocalExtra.current.muted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Prompts with a null itemId get no Open item button; otherwise the tap navigates
                // to the route built from that id.
                item.itemId?.let { itemId ->
                    TextButton(
                        onClick = { nav.navigate(Routes.studioItem(itemId)) },
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        Text("Open item")
                    }
                }
            }
        }
    }
}
