/*
 * Draws the heading and a row of filter chips for the cash transaction history, as one item of a
 * lazy list. The chosen filter lives in a MutableState owned by the caller. Tapping a chip writes
 * its key into that state, which recomposes every chip that reads it.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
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

/**
 * Holds a reference to the caller's state, so writes made by the chips reach anyone else who reads
 * the same state.
 */
internal class CashContentFilterItem(
    private val filter: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        Column(modifier = Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp)) {
            Text(
                "Riwayat transaksi",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Row(
                modifier = Modifier.padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each pair maps a stored key to its shown label. A chip shows as selected only
                // when the state holds exactly its key, so a value outside these four leaves no
                // chip selected.
                listOf(
                    "semua" to "Semua",
                    "masuk" to "Masuk",
                    "keluar" to "Keluar",
                    "invoice" to "Invoice",
                ).forEach { (key, label) ->
                    FilterChip(
                        selected = filter.value == key,
                        onClick = { filter.value = key },
                        label = { Text(label) },
                    )
                }
            }
        }
    }
}
