package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/**
 * Ringkasan piutang: jumlah, banyaknya, dan yang terlambat; semua bawaan 0.
 */
@Serializable
data class CashReceivable(
    val amount: Long = 0,
    val count: Int = 0,
    val overdue: Int = 0,
)
