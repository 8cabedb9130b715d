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
    private val open: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke() {
    Row {
      // The clear button shows only when clearing is allowed and the value is non-blank, so a
      // whitespace-only value counts as empty.
      if (allowClear && value.isNotBlank()) {
        // Clears the value and closes the picker.
        TextButton(
          onClick = remember(onChange) {
            {
              // An empty string is what onChange receives as the cleared value.
              onChange("")
              open.value = false
            }
          }
        ) {
          Icon(Icons.Default.Clear,
              contentDescription = "Kosongkan")
        }
      }
      // This button leaves the value unchanged and only sets open to true.
      TextButton(
        onClick = remember {
          {
            open.value = true
          }
        }
      ) {
        Icon(Icons.Default.CalendarMonth,
            contentDescription = "Pilih tanggal")
      }
    }
  }
}
