/*
 * Builds two side-by-side summary tiles from a Cashbook: the net balance and the invoice
 * receivables. Both tiles take weight 1f and so share the row width equally. Only the receivables
 * tile gets a click handler (onReceivable), and it is flagged warn when any invoice is overdue.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dralelix.app.core.model.Cashbook
import com.dralelix.app.core.util.rupiah
import kotlin.math.absoluteValue

/** Summary tiles: Saldo kas (net balance) + Piutang invoice (opens the receivables view). */
@Composable
internal fun LazyItemScope.SummaryTiles(
    cashbook: Cashbook,
    onReceivable: () -> Unit,
) {
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The sign is prefixed by hand to the absolute amount, for example balance -150000 gives
        // "−" plus rupiah(150000); the first tile passes no click handler.
        Tile(
            label = "Saldo kas",
            value = (if (cashbook.summary.balance < 0) "−" else "") + rupiah(cashbook.summary.balance.absoluteValue),
            sub = "Sepanjang waktu", modifier = Modifier.weight(1f), warn = false, onClick = null,
        )
        // The sub line checks count first, so count 0 shows "Semua lunas" even if overdue is
        // nonzero; count 3 with overdue 1 gives "3 invoice · 1 lewat tempo", and overdue 0 drops
        // the suffix.
        Tile(
            label = "Piutang invoice",
            value = rupiah(cashbook.receivable.amount),
            sub = if (cashbook.receivable.count == 0) "Semua lunas"
                  else "${cashbook.receivable.count} invoice" +
                       if (cashbook.receivable.overdue > 0) " · ${cashbook.receivable.overdue} lewat tempo" else "",
            modifier = Modifier.weight(1f),
            warn = cashbook.receivable.overdue > 0,
            onClick = onReceivable,
        )
    }
}
