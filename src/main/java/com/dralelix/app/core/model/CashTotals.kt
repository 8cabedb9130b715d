/*
 * Serializable record of income, expense and net totals, all as Long.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CashTotals(
    /** Total pemasukan. */
    val income: Long,
    /** Total pengeluaran. */
    val expense: Long,
    val net: Long,
)
