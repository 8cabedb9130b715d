package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** One time-bucket of income vs. expense. */
@Serializable
data class CashBucket(
    val key: String,
    val label: String,
    val start: String,
    val end: String,
    val income: Long,
    val expense: Long,
    val net: Long,
)
