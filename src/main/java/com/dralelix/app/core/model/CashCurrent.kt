/*
 * Serializable snapshot pairing a label with income, expense, net and previous net totals as Long
 * values.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CashCurrent(
    val label: String,
    val income: Long,
    val expense: Long,
    val net: Long,
    val prevNet: Long,
)
