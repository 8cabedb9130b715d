/*
 * Serializable cash entry payload with amount and date kept as strings; id and note may be
 * omitted, defaulting to null and empty.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CashEntrySave(
    val id: String? = null,
    val kind: String,
    val amount: String,
    val category: String,
    val note: String = "",
    val date: String,
)
