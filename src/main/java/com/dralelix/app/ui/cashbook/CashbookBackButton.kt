/*
 * Supplies a back button as a composable lambda. Tapping it pops the top destination from the
 * given NavController's back stack, which returns to the previous screen.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class CashbookBackButton(
    private val nav: NavController,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = { nav.popBackStack() }) { Text("‹", style = MaterialTheme.typography.titleLarge) }
    }
}
