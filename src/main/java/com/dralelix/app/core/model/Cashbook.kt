/*
 * Serializable cashbook holding a summary, receivable, category lists and lines.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Cashbook(
    val ready: Boolean = true,
    val today: String = "",
    val summary: CashSummary,
    val receivable: CashReceivable = CashReceivable(),
    val categories: Map<String, List<String>> = emptyMap(),
    val lines: List<CashLine> = emptyList(),
)
