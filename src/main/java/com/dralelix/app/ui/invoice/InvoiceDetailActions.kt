/*
 * Builds the invoice detail top bar actions from a possibly null invoice. Edit navigates straight
 * to the edit route. Delete only writes "hapus" into the shared confirm state and leaves the
 * deletion to whatever reads that state.
 */
package com.dralelix.app.ui.invoice

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dralelix.app.core.model.InvoiceDetail
import com.dralelix.app.ui.navigation.Routes

/** Top bar actions of the invoice detail screen: edit unless cancelled, delete while still a draft. */
internal class InvoiceDetailActions(
    private val inv: InvoiceDetail?,
    private val nav: NavController,
    private val confirm: MutableState<String?>,
) {
  @Composable
  operator fun invoke(
    scope: RowScope,
  ) {
    // With inv null, neither button shows, and a status of "batal" hides edit. So a "draf" invoice
    // shows both buttons, and any other status shows edit only.
    if (inv != null && inv.status != "batal") {
      // The click lambda is keyed on nav and inv, so a different invoice rebuilds it with its own
      // id.
      IconButton(
        onClick = remember(nav, inv) {
          {
            nav.navigate(Routes.invoiceEdit(inv.id))
          }
        }
      ) {
        Icon(Icons.Default.Edit, contentDescription = "Ubah")
      }
    }
    if (inv?.status == "draf") {
      // Asks for confirmation before deleting.
      IconButton(
        onClick = remember {
          {
            // Nothing is deleted here. The button has an effect only through code that observes
            // confirm.
            confirm.value = "hapus"
          }
        }
      ) {
        Icon(Icons.Default.DeleteForever,
            contentDescription = "Hapus")
      }
    }
  }
}
