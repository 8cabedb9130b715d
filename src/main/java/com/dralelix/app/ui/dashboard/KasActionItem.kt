/*
 * Renders a full-width card with rounded corners in the dashboard list. Tapping it navigates to
 * the "kas" route. Its body comes from KasCardContent and its colour from the theme's LocalExtra
 * surface2.
 */
package com.dralelix.app.ui.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.dralelix.app.ui.theme.LocalExtra

// Dashboard list item: card that opens the "kas" screen
internal class KasActionItem(private val nav: NavController) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Start, top and end padding leave 10dp above the card and none below it, so it sits apart
        // from the item before it. The click lambda is remembered per NavController.
        Surface(onClick = remember(nav) { { nav.navigate("kas") } }, modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 16.dp), shape = RoundedCornerShape(18.dp), color = LocalExtra.current.surface2, content = KasCardContent)
    }
}
