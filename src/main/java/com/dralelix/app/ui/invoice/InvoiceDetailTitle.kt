/*
 * Shows the invoice number as a one-line title with an ellipsis for long numbers, falling back to
 * "Invoice" when there is no number to show.
 */
package com.dralelix.app.ui.invoice

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.dralelix.app.core.model.InvoiceDetail

/** Top bar title of the invoice detail screen. */
internal class InvoiceDetailTitle(
    private val detail: InvoiceDetail?,
) {
  @Composable
  operator fun invoke() {
    Text(
        text = detail?.number ?: "Invoice",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
  }
}
