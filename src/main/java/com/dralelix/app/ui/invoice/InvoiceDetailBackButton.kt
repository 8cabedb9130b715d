/*
 * Shows a back arrow that pops the navigation back stack. The AutoMirrored icon flips the arrow in
 * right-to-left layouts.
 */
package com.dralelix.app.ui.invoice

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

/** Navigation icon of the invoice detail screen. */
internal class InvoiceDetailBackButton(
    private val nav: NavController,
) {
  @Composable
  operator fun invoke() {
    IconButton(
      onClick = remember(nav) {
        {
          // The Boolean result is ignored, so a press with nothing to pop does nothing.
          nav.popBackStack()
        }
      }
    ) {
      Icon(Icons.AutoMirrored.Filled.ArrowBack,
          contentDescription = "Kembali")
    }
  }
}
