package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** The server's budget plan: one line per category, each with its candidates. */
@Serializable
data class BudgetAdvice(val lines: List<BudgetPlanLine> = emptyList())

@Serializable
data class BudgetPlanLine(
    val slug: String,
    val pick: BudgetCandidate? = null,
    val options: List<BudgetCandidate> = emptyList(),
)

@Serializable
data class BudgetCandidate(val packageId: String)

@Serializable
data class BudgetPackageOption(val categoryName: String)
