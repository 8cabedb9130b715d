/*
 * Binds one cash line to the line callback, giving a no-argument click handler that reports that
 * line.
 */
package com.dralelix.app.ui.cashbook

import com.dralelix.app.core.model.CashLine

internal class CashLineClick(
    private val onLine: (CashLine) -> Unit,
    private val line: CashLine,
) : Function0<Unit> {
    override fun invoke() {
        onLine(line)
    }
}
