package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** Agregasi cashflow. */
@Serializable
data class CashSummary(
    val granularity: String,
    val buckets: List<CashBucket> = emptyList(),
    val totals: CashTotals,
    val current: CashCurrent,
    val byCategory: List<CashCategory> = emptyList(),
    /** Saldo kas. */
    val balance: Long = 0,
)
