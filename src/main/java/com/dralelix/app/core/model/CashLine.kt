package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/**
 * Baris cash-flow. `source` bawaan "manual"; invoiceId/invoiceNumber/clientName
 * opsional.
 */
@Serializable
data class CashLine(
    val id: String,
    val kind: String,
    val amount: Long,
    val category: String,
    val note: String = "",
    val date: String,
    val invoiceId: String? = null,
    val source: String = "manual",
    val invoiceNumber: String? = null,
    val clientName: String? = null,
)
