/*
 * Renders a full-width card with rounded corners in the dashboard list. Tapping it navigates to
 * the "invoice" route. Its body comes from InvoiceCardContent and its colour from the theme's
 * LocalExtra surface2.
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

// Dashboard list item: card that opens the invoice screen
internal class InvoiceActionItem(private val nav: NavController) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // remember(nav) keeps one click lambda across recompositions and builds a new one only
        // when a different NavController is passed in. Horizontal padding alone adds no gap above
        // or below the card.
        Surface(onClick = remember(nav) { { nav.navigate("invoice") } }, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), shape = RoundedCornerShape(18.dp), color = LocalExtra.current.surface2, content = InvoiceCardContent)
    }
}
