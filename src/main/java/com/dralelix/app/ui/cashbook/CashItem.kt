/*
 * Builds a card showing the current period's net result from a CashSummary, with a change label
 * against the previous period's net when CashMath.change gives one. Below it, two tappable tiles
 * show income and expense. Tapping a tile calls onAdd with the string "masuk" or "keluar", so the
 * caller decides what adding an entry means.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dralelix.app.core.model.CashSummary
import com.dralelix.app.core.util.CashMath
import com.dralelix.app.core.util.rupiah
import com.dralelix.app.ui.theme.Brand
import com.dralelix.app.ui.theme.eyebrow

import kotlin.math.abs

/**
 * Declared on LazyItemScope, so it is called from inside a lazy list item. The Surface uses the
 * theme's secondary color, and the texts on it use onSecondary or brand colors.
 */
@Composable
fun LazyItemScope.CashItem(summary: CashSummary, onAdd: (String) -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(26.dp),
        color = MaterialTheme.colorScheme.secondary,
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(
                "LABA BERSIH · ${summary.current.label.uppercase()}",
                style = eyebrow, color = Brand.peach,
            )
            Row(verticalAlignment = Alignment.Bottom) {
                // Negative amounts are shown with a typographic minus sign before the absolute value
                Text(
                    "${if (summary.current.net < 0) "−" else ""}${rupiah(abs(summary.current.net))}",
                    style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSecondary,
                )
                // CashMath.change is given the current net and prevNet. When it returns null, the
                // spacer and change label are both skipped, and the row holds only the amount.
                val ch = CashMath.change(summary.current.net, summary.current.prevNet)
                if (ch != null) {
                    Spacer(Modifier.width(10.dp))
                    // The color depends only on the text starting with "+". Any other result,
                    // including one with no sign, gets the second color.
                    Text(
                        "$ch vs sebelumnya",
                        style = MaterialTheme.typography.labelMedium,
                        color = if (ch.startsWith("+")) Color(0xFF9FE0B5) else Color(0xFFFFB4A2),
                        modifier = Modifier.padding(bottom = 6.dp),
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            // Each MiniStat gets weight(1f), so the two tiles split the row's width equally after
            // the 10dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                MiniStat("Pemasukan", summary.current.income, Icons.Outlined.ArrowDownward,
                    modifier = Modifier.weight(1f)) { onAdd("masuk") }
                MiniStat("Pengeluaran", summary.current.expense, Icons.Outlined.ArrowUpward,
                    modifier = Modifier.weight(1f)) { onAdd("keluar") }
            }
        }
    }
}
