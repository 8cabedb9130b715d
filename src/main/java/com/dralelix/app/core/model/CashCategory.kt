package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/**
 * One category of a given kind, with its amount and percent.
 */
@Serializable
data class CashCategory(
    val kind: String,
    val category: String,
    val amount: Long,
    val percent: Double,
)
