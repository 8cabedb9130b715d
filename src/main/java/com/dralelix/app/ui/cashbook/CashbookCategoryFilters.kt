/*
 * Shows a "Per kategori" heading row with two chips that read and write the shared catKind state.
 * Clicking a chip stores its kind string, and recomposition then marks the matching chip selected,
 * so whoever owns catKind sees the choice.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** "Per kategori" header with chips switching the category kind between "keluar" and "masuk". */
@Composable
internal fun LazyItemScope.CategoryFilters(catKind: MutableState<String>) {
    Row(
        Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the heading all leftover width, which pushes both chips to the row's
        // end.
        Text("Per kategori", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium,
             fontWeight = FontWeight.SemiBold)
        // Selection is an exact string match, so if catKind holds anything other than "keluar" or
        // "masuk", neither chip shows as selected until one is clicked.
        FilterChip(
            selected = catKind.value == "keluar",
            onClick = { catKind.value = "keluar" },
            label = { Text("Keluar") },
        )
        Spacer(Modifier.width(6.dp))
        // Clicking an already selected chip writes the same value again, so the chips only switch
        // between the two kinds and never clear the choice.
        FilterChip(
            selected = catKind.value == "masuk",
            onClick = { catKind.value = "masuk" },
            label = { Text("Masuk") },
        )
    }
}
