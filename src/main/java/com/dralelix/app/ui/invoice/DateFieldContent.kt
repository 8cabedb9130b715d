package com.dralelix.app.ui.invoice

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Button row of the date field: an optional clear button and a button that opens the picker. */
internal class DateFieldContent(
    private val allowClear: Boolean,
    private val value: String,
    private val onChange: (String) -> Unit,
    private val openDelegate: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke() {
    Row {
      // The clear button shows only when clearing is allowed and the value is non-blank, so a
      // whitespace-only value counts as empty.
      if (allowClear && value.isNotBlank()) {
        // Clears the value and closes the picker.
        val tmp0 = remember<Function0<Unit>>(onChange) {
          {
            // An empty string is what onChange receives as the cleared value.
            onChange("")
            openDelegate.value = false
          }
        }
        TextButton(
          onClick = tmp0
        ) {
          Icon(Icons.Default.Clear,
              contentDescription = "Kosongkan")
        }
      }
      // This button leaves the value unchanged and only sets openDelegate to true.
      val tmp1 = remember<Function0<Unit>> {
        {
          openDelegate.value = true
        }
      }
      TextButton(
        onClick = tmp1
      ) {
        Icon(Icons.Default.CalendarMonth,
            contentDescription = "Pilih tanggal")
      }
    }
  }
}
