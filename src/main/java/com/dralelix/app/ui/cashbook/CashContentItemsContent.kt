/*
 * Renders the cash line at a given lazy-list index. The click callback passed to LineRow is
 * remembered per callback and line, so the same line keeps the same CashLineClick across
 * recompositions.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dralelix.app.core.model.CashLine

internal class CashContentItemsContent(
    private val items: List<CashLine>,
    private val onLine: (CashLine) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val line = items[index]

        LineRow(line, remember(onLine, line) { CashLineClick(onLine, line) })
    }
}
