/*
 * Supplies a row-scoped action button, shown as a receipt emoji, that navigates the given
 * NavController to the invoice route when tapped.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class CashbookInvoiceButton(
    private val nav: NavController,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        IconButton(onClick = { nav.navigate("invoice") }) { Text("🧾") }
    }
}
